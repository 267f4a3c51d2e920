/*
 * Hosts the main screen: a bottom navigation bar that swaps four fragments into one frame, an
 * options menu, and optional banner and interstitial ads driven by flags in the favs preferences.
 * onCreate seeds a default preference and shows a one-time notice dialog. It then reads the ad and
 * promo flags and either sends the user to NetworkError when no network is active or shows the
 * categories fragment. A back press may open PromoActivity. It may also show a loaded interstitial
 * with music muted until it closes, or fall back to normal navigation.
 */
package com.mirevel.amoledwallpapers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.mirevel.amoledwallpapers.fragments.CategoriesFragment;
import com.mirevel.amoledwallpapers.fragments.PopularFeedFragment;
import com.mirevel.amoledwallpapers.fragments.RecentFeedFragment;
import com.mirevel.amoledwallpapers.fragments.TagsFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    SharedPreferences prefs;
    boolean showBanner = false;
    /**
     * Overwritten in onCreate from show_back_inter, whose default is false.
     */
    boolean showBackInterstitial = true;
    boolean promoFirstVisit = false;
    /**
     * Read from visit_count with a default of 1; onBackPressed opens the promo only when it equals
     * 1.
     */
    int visitCount = 0;

    /**
     * Always constructed in onCreate, but given an ad unit and a request only when
     * showBackInterstitial is set.
     */
    InterstitialAd interstitialAd;

    /**
     * Each selection builds a new fragment instance and replaces whatever is in frame_layout;
     * returning true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_recent:
                    selectedFragment = RecentFeedFragment.newInstance();
                    break;
                case R.id.navigation_popular:
                    selectedFragment = PopularFeedFragment.newInstance();
                    break;
                case R.id.navigation_fav:
                    selectedFragment = TagsFragment.newInstance();
                    break;
                case R.id.navigation_categories:
                    selectedFragment = CategoriesFragment.newInstance();
                    break;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, selectedFragment);
            transaction.commit();
            return true;
        }
    };

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system reports an active network, without checking whether it is
        // connected.
        return activeNetworkInfo != null;
    }

    /**
     * Counterpart of muteAudio, run when the interstitial closes.
     */
    private void unmuteAudio(){
        AudioManager audioManager;
        audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        audioManager.
                setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    /**
     * Silences the music stream so the interstitial plays without sound.
     */
    private void muteAudio(){
        AudioManager audioManager;
        audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        audioManager.
                setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * On API 23 and above, returns false and asks for the permission with request code 1 when it
     * is missing. The caller's action proceeds only if the permission was already held, so a grant
     * takes effect on the next tap. Below 23 it returns true.
     */
    public boolean checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                //if you have not the permission just request it.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }else
                return true;
        }
        else
            return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String url;

        switch (item.getItemId()) {

            case R.id.more_apps:
                url   = prefs.getString("app_url", "https://play.google.com/store/apps/developer?id=Sample+Developer");
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                moreAppsIntent.setData(Uri.parse(url));
                startActivity(moreAppsIntent);
                return true;
            case R.id.privacy_policy:
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policies.example/privacy_policy_amoled.html"));
                startActivity(intentBrowser);
                return super.onOptionsItemSelected(item);
            case R.id.open_folder:
                if(checkStoragePermission()) {
                    // Builds a Uri from the public Pictures directory plus the app's folder name,
                    // opened with the resource/folder type.
                    Uri selectedUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Amoled4K Wallpapers");
                    Intent fileManagerIntent = new Intent(Intent.ACTION_VIEW);
                    fileManagerIntent.setDataAndType(selectedUri, "resource/folder");
                    // Checking for a matching activity first avoids the ActivityNotFoundException
                    // that startActivity would throw, and shows a toast instead.
                    if (fileManagerIntent.resolveActivityInfo(getPackageManager(), 0) != null) {
                        startActivity(fileManagerIntent);
                    } else {
                        Toast.makeText(this, "No file manager installed!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Consumes the item even when a permission request was just made instead.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // No return follows finish(), so the interstitial check below still runs on the same
        // press.
        if(promoFirstVisit) {
            if (visitCount == 1) {
                Intent intent = new Intent(getApplicationContext(), PromoActivity.class);
                intent.putExtra("FromMainActivity", true);
                startActivity(intent);
                finish();
            }
        }
        if(showBackInterstitial) {
            // When isLoaded() is true the back press is consumed: audio is muted before show(), and unmuted
            // by the onAdClosed listener registered in onCreate. Otherwise normal back navigation
            // happens.
            if (interstitialAd.isLoaded()) {
                muteAudio();
                interstitialAd.show();
            } else {
                super.onBackPressed();
            }
        } else{
            super.onBackPressed();
        }
    }

       @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("favs", Context.MODE_PRIVATE);

       // Seeds wallToShow with 0 only on first run; commit writes synchronously.
       if(!prefs.contains("wallToShow")){
           SharedPreferences.Editor editor = prefs.edit();
           editor.putInt("wallToShow", 0);
           editor.commit();
       }

        // Only the positive button writes diagShown, so closing the dialog any other way shows it
        // again on the next launch.
        if(!prefs.contains("diagShown")) {
            AlertDialog attentionDialog = new AlertDialog.Builder(this).create();
            attentionDialog.setTitle("Attention Please");
            attentionDialog.setMessage("" + (char) 0x2734 + (char) 0xFE0F + " Some of the images have too big size. It may take some time when you load image in full screen. Enjoy best Amoled 4K & Full HD wallpapers! " + "\ud83c\udf7b" + " \n\n" +
                    " " + (char) 0x2705 + (char) 0x2705 + " For " + "\ud83d\udc4c" + "\ud83c\udffb" + " best performance your phone need more than 1GB RAM and high speed internet connection.\n\n " +
                    "" + (char) 0x2705 + (char) 0x2705 + " If not then application may seem little slow. " + "\ud83d\udc19" + " " + "\ud83d\udc19" + "\n\n" +
                    " " + "\ud83c\udf15" + "\ud83c\udf15" + " NEW WALLPAPERS WILL BE ADDED EVERY WEEKEND. STAY TUNED." + "\ud83c\udf15" + "\ud83c\udf15");
            attentionDialog.setIcon(R.drawable.icon);
            attentionDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE, "I Understand",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("diagShown", true);
                            editor.commit();
                            dialog.dismiss();
                        }
                    });
            attentionDialog.show();
        }

        showBanner = prefs.getBoolean("show_banner", false);
        showBackInterstitial = prefs.getBoolean("show_back_inter", false);
        promoFirstVisit = prefs.getBoolean("promo_first_visit", false);
        visitCount = prefs.getInt("visit_count", 1);
        // The banner view is made visible only when show_banner is set.
        if (showBanner) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Created unconditionally so onBackPressed can call isLoaded without a null check.
        interstitialAd = new InterstitialAd(this);
        if (showBackInterstitial) {
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // No new request follows onAdClosed, so after one showing, later back presses fall
            // through to normal navigation.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                        unmuteAudio();
                }
            });
        }
        if(!isNetworkAvailable()) {
            // NetworkError's retry restarts the app from Splash.
            Intent intent = new Intent(this, NetworkError.class);
            startActivity(intent);
            // finish() does not stop onCreate, so return before the first fragment starts loading.
            finish();
            return;
        }
        // Reached only with an active network, after all preference and ad setup above.
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navListener);

        //Manually displaying the first fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Categories is shown on launch; the other tabs replace it through navListener.
        transaction.replace(R.id.frame_layout, CategoriesFragment.newInstance());
        transaction.commit();
    }
}
