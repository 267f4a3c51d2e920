/*
 * Shows a full-screen cross-promotion built from the favs preferences: a subject line, an embedded
 * YouTube video and buttons. onCreate records whether MainActivity opened it, builds a cancelable
 * loader dialog, loads the video id into a JavaScript-enabled WebView and resolves the store link.
 * Each button handler first dismisses the loader if it is showing. It then opens the link, or
 * closes the promo, optionally recording cross_promo_block. MainActivity is relaunched only when
 * it was not the caller.
 */
package com.mirevel.amoledwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.leo.simplearcloader.SimpleArcLoader;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

public class PromoActivity extends Activity {

    TextView subjectLine;
    SharedPreferences prefs;
    String link;
    boolean fromMainActivity = false;
    SimpleArcDialog loader;

    /**
     * Opens the resolved link with ACTION_VIEW and leaves the promo open behind it.
     */
    public void OpenPlayStore(View view) {
        if(loader.isShowing()) loader.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * When opened from MainActivity's back press, that activity has already finished, so nothing
     * is relaunched here and the promo just closes.
     */
    public void StartMainActivity(View view) {
        if(loader.isShowing()) loader.dismiss();
        if(!fromMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Like StartMainActivity, but first stores cross_promo_block as true with a synchronous
     * commit, before the screen closes.
     */
    public void StartMainActivity2(View view) {
        if(loader.isShowing()) loader.dismiss();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cross_promo_block", true);
        editor.commit();
        if(!fromMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // getBoolean returns false when the extra is absent, so a launch without it relaunches
            // MainActivity on close.
            fromMainActivity = bundle.getBoolean("FromMainActivity");
        }

        loader = new SimpleArcDialog(this);
        ArcConfiguration arcConfig = new ArcConfiguration(this);
        arcConfig.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        arcConfig.setText("Loading Something Awesome...");
        loader.setConfiguration(arcConfig);
        loader.setCancelable(true);

        prefs = getSharedPreferences("favs", Context.MODE_PRIVATE);
        subjectLine = (TextView) findViewById(R.id.promo_subject_line);
        subjectLine.setText(prefs.getString("cross_promo_subject", "Download our new amazing application from play store now!"));

        // An unset cross_promo_video yields null, which is concatenated into the embed URL as the
        // text null.
        String youtubeVideoId = prefs.getString("cross_promo_video", null);
        WebView webView = (WebView)findViewById(R.id.myWebView);
        // Returning false keeps pages navigated to from the embedded player inside this WebView
        // rather than handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setBackgroundResource(R.drawable.placeholder2);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("https://www.youtube.com/embed/" + youtubeVideoId);
        // The store link falls back to app_url, and then to a built-in developer page.
        link = prefs.getString("cross_promo_link", prefs.getString("app_url", "https://play.google.com/store/apps/developer?id=Sample+Developer"));
    }
}
