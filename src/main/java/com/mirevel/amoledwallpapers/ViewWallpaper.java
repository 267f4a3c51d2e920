/*
 * Shows one wallpaper full screen and acts on it. onCreate starts two Picasso loads: the small
 * picture from "url_s" goes straight into the ImageView behind a placeholder, and the full picture
 * from "url" goes to fullTarget, which stores it in fullBitmap and swaps it onto the screen. The
 * button handlers share that state: saving and setting the wallpaper need fullBitmap and refuse
 * with a toast until it has arrived, while adding to favorites needs only url and works at once.
 */
package com.mirevel.amoledwallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen viewer opened from every grid with the extras "url" and "url_s". The small picture
 * shows at once and the full one replaces it when it arrives; the full one is what is saved,
 * set as wallpaper or added to favorites.
 */
public class ViewWallpaper extends AppCompatActivity {

    ImageView image;
    String url;
    Bitmap fullBitmap;

    /**
     * Picasso holds targets weakly, so this field keeps the full picture's target alive.
     */
    private final Target fullTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            fullBitmap = bitmap;
            // Cancels any small-picture request still bound to the view, so a small picture
            // arriving late cannot paint over the full one.
            Picasso.with(ViewWallpaper.this).cancelRequest(image);
            image.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wallpaper);
        image = (ImageView) findViewById(R.id.wallpaper_full);
        url = getIntent().getStringExtra("url");

        Picasso.with(this).load(getIntent().getStringExtra("url_s")).placeholder(R.drawable.placeholder).into(image);
        Picasso.with(this).load(url).into(fullTarget);
    }

    public void addToFavorites(View view) {
        // The full URL is what gets stored; FavoritesStore keeps a set, so adding the same
        // wallpaper twice leaves one entry, though the toast shows either way.
        FavoritesStore.addFavorite(FavoritesStore.getPreferences(this), url);
        Toast.makeText(this, "Added to favorites", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the storage permission as MainActivity does; the user repeats the action after
     * granting it.
     */
    public void saveWallpaper(View view) {
        // Below API 23 this permission is granted at install time, so the check only runs from 23
        // up.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        if (fullBitmap == null) {
            Toast.makeText(this, "Still loading...", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Amoled4K Wallpapers");
        folder.mkdirs();
        // The file name is the URL's last path segment, without the query: a full URL ending in
        // /img/f2.png?n1-1 saves as f2.png, and saving it again overwrites that file.
        File file = new File(folder, Uri.parse(url).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored and the file holds the full
            // bitmap as loaded.
            fullBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

    public void setAsWallpaper(View view) {
        if (fullBitmap == null) {
            Toast.makeText(this, "Still loading...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(fullBitmap);
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not set the wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
}
