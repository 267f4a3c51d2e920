/*
 * Tests the network error and cross-promotion screens; the promo is reached through a Splash run
 * on a stored visit count of 2, which SplashTest shows is one of the counts that open it.
 */
package com.mirevel.amoledwallpapers;

import static com.mirevel.amoledwallpapers.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network error screen and the cross-promotion screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void networkErrorShakesAndRetryRestartsSplash() {
        // create alone is enough here: the shake animation is already set on the view and Retry
        // works.
        Activity error = Robolectric.buildActivity(NetworkError.class).create().get();
        assertNotNull(error.findViewById(R.id.error_shake).getAnimation());
        click(error, "Retry");
        assertEquals(".Splash", next(error));
        assertTrue(error.isFinishing());
    }

    @Test
    public void promoShowsTheStoredSubjectAndVideoAndOpensTheStore() throws Exception {
        Activity promo = follow(promoSplash());
        assertTrue(promo instanceof PromoActivity);
        assertEquals("Try our new wallpaper app!", ((TextView) promo.findViewById(R.id.promo_subject_line)).getText().toString());
        WebView video = promo.findViewById(R.id.myWebView);
        assertEquals("https://www.youtube.com/embed/promo-video", shadowOf(video).getLastLoadedUrl());
        click(promo, "Download now");
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Download now opens the same store link that Splash stored as cross_promo_link.
        assertEquals("https://play.google.com/store/apps/details?id=com.mirevel.promoted", store.getDataString());
    }

    @Test
    public void bothSkipButtonsOpenMainAndOnlyTheSecondBlocksThePromo() throws Exception {
        Activity promo = follow(promoSplash());
        click(promo, "Later");
        assertEquals(".MainActivity", next(promo));
        // Later opens main but leaves cross_promo_block false, so the promo can come back on a
        // later visit.
        assertFalse(prefs().getBoolean("cross_promo_block", false));

        // A second PromoActivity is built directly rather than through Splash to try the other
        // button.
        promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        click(promo, "Don't show again");
        assertEquals(".MainActivity", next(promo));
        assertTrue(prefs().getBoolean("cross_promo_block", false));
    }

    @Test
    public void promoFromMainActivityRelaunchesNothing() {
        Intent fromMain = new Intent().putExtra("FromMainActivity", true);
        Activity promo = Robolectric.buildActivity(PromoActivity.class, fromMain).setup().get();
        click(promo, "Don't show again");
        // Opened from main, "Don't show again" stores the block but starts no second MainActivity.
        assertNull(shadowOf(promo).getNextStartedActivity());
        assertTrue(prefs().getBoolean("cross_promo_block", false));
    }

    /** A Splash run on the second stored visit, which opens the promo. */
    private static Activity promoSplash() throws Exception {
        prefs().edit().putInt("visit_count", 2).commit();
        return runSplash();
    }
}
