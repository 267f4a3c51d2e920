/*
 * Drives the wallpaper viewer under Robolectric against the stub server. viewer() launches the
 * app, taps the first row of the popular grid, starts the ViewWallpaper that tap asked for and
 * polls the looper until the full picture is drawn. Each test then clicks a viewer button by its
 * label and checks the result in the shadowed WallpaperManager, the main activity's favorites tab
 * or the public pictures folder.
 */
package com.mirevel.amoledwallpapers;

import static com.mirevel.amoledwallpapers.FeedsTest.loaded;
import static com.mirevel.amoledwallpapers.FeedsTest.select;
import static com.mirevel.amoledwallpapers.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The viewer, opened by a tap on the popular feed's first wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ViewWallpaperTest {
    /**
     * Kept by viewer() so a test can switch tabs on the main activity that still sits behind the
     * viewer.
     */
    private Activity main;

    /** The viewer once its full picture, 90 pixels wide against the small one's 36, is shown. */
    private ViewWallpaper viewer() throws Exception {
        main = launch();
        RecyclerView grid = loaded(select(main, R.id.navigation_popular, R.id.popular_list), 8);
        row(grid, 0).performClick();
        // follow builds the activity from the intent that the row click recorded, extras included,
        // and the favorites test later reads the url extra back from it.
        ViewWallpaper viewer = (ViewWallpaper) follow(main);
        ImageView image = viewer.findViewById(R.id.wallpaper_full);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 90);
        return viewer;
    }

    @Test
    public void showsTheFullPictureAndSetsItAsWallpaper() throws Exception {
        ViewWallpaper viewer = viewer();
        click(viewer, "Set as wallpaper");
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag, and a
        // size of 90 by 160 shows that the full picture was set rather than the small one.
        Bitmap set = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(90, set.getWidth());
        assertEquals(160, set.getHeight());
    }

    @Test
    public void favoriteIsListedOnTheFavoritesTab() throws Exception {
        ViewWallpaper viewer = viewer();
        click(viewer, "Favorite");
        // The favorites tab reuses the popular_list id for its list.
        RecyclerView favorites = select(main, R.id.navigation_fav, R.id.popular_list);
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals(viewer.getIntent().getStringExtra("url"), rowTexts(favorites, R.id.image_url_f).get(0));
    }

    @Test
    public void saveAsksThePermissionThenWritesIntoTheAppFolder() throws Exception {
        ViewWallpaper viewer = viewer();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Amoled4K Wallpapers/f2.png");
        click(viewer, "Save");
        // Without the grant, the first click only asks for the permission and writes nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved.exists());

        // Once the permission is granted, the same click must write a non-empty file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(viewer, "Save");
        assertTrue(saved.length() > 0);
    }
}
