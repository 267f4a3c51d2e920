package com.mirevel.amoledwallpapers;

import static com.mirevel.amoledwallpapers.TestSupport.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app on the stub server under Robolectric, as the phone would, prints the
 * main screen's categories and saves its picture to target/main-screen.png. Run it with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void run() throws Exception {
        System.out.println("Stub server at " + server().base());
        Activity activity = launch();
        while (!(activity instanceof MainActivity)) activity = follow(activity);
        RecyclerView list = activity.findViewById(R.id.category_list);
        waitFor(() -> list.getChildCount() > 0);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Categories: " + rowTexts(list, R.id.row_name));

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
