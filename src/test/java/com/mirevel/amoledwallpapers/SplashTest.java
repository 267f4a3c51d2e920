/*
 * Tests Splash: fetching the config from the test server, storing its URLs and promo fields,
 * counting launches, and choosing between MainActivity, PromoActivity and NetworkError. A good run
 * shows a loader dialog, stores the config, closes the loader and finishes after starting the next
 * screen; a failed fetch toasts, stores nothing and leaves the splash open.
 */
package com.mirevel.amoledwallpapers;

import static com.mirevel.amoledwallpapers.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void storesTheConfigAndCountsEachLaunch() throws Exception {
        // The base is read before Splash runs, since every stored URL is expected to begin with
        // it.
        String base = server().base();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(splash::isFinishing);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Amoled Wallpapers..."));
        // The loader has closed by the time Splash finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(".MainActivity", next(splash));
        assertEquals(base + "/newamoled/categories.json", prefs().getString("config_url", null));
        assertEquals(base + "/newamoled/categories/", prefs().getString("category_url", null));
        assertEquals(base + "/newamoled/recent/", prefs().getString("recent_url", null));
        assertEquals(base + "/newamoled/popular/", prefs().getString("popular_url", null));
        assertTrue(prefs().getBoolean("show_advanced_native", false));
        assertEquals("https://play.google.com/store/apps/details?id=com.mirevel.promoted", prefs().getString("cross_promo_link", null));
        assertEquals("Try our new wallpaper app!", prefs().getString("cross_promo_subject", null));
        assertFalse(prefs().getBoolean("cross_promo_block", true));
        // The first launch stores 1 and each later one adds 1.
        assertEquals(1, prefs().getInt("visit_count", 0));
        runSplash();
        assertEquals(2, prefs().getInt("visit_count", 0));
    }

    @Test
    public void promoOpensOnStoredCounts2And4AndMultiplesOf10() throws Exception {
        // Each stored count pairs with the screen at the same index: 2, 4, 10 and 20 open the
        // promo, while 1, 3, 5 and 11 go straight to main.
        int[] counts = {1, 2, 3, 4, 5, 10, 11, 20};
        String[] expected = {".MainActivity", ".PromoActivity", ".MainActivity", ".PromoActivity",
                ".MainActivity", ".PromoActivity", ".MainActivity", ".PromoActivity"};
        for (int i = 0; i < counts.length; i++) {
            prefs().edit().putInt("visit_count", counts[i]).commit();
            assertEquals("count " + counts[i], expected[i], next(runSplash()));
        }
    }

    @Test
    public void promoSkippedWhenBlockedOrThePromotedAppIsInstalled() throws Exception {
        prefs().edit().putInt("visit_count", 2).putBoolean("cross_promo_block", true).commit();
        // A stored block overrides a promo count.
        assertEquals(".MainActivity", next(runSplash()));

        prefs().edit().putInt("visit_count", 2).putBoolean("cross_promo_block", false).commit();
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "com.mirevel.promoted";
        // Installing a package named like the one in cross_promo_link also skips the promo at
        // count 2.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(promoted);
        assertEquals(".MainActivity", next(runSplash()));
    }

    @Test
    public void configMissingAKeyOrNotServedToastsClosesTheLoaderAndStoresNothing() throws Exception {
        // categories.json is served but lacks a key Splash needs, while missing.json is not served
        // at all; both must end the same way.
        for (String config : new String[]{"categories.json", "missing.json"}) {
            Splash.configUrl = server().base() + "/newamoled/" + config;
            Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Down! Try after some time!", ShadowToast.getTextOfLatestToast());
            assertTrue(prefs().getAll().isEmpty());
            // On failure Splash neither finishes nor starts anything, leaving the user on it.
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void noActiveNetworkOpensNetworkError() throws Exception {
        // server() runs before the network is removed so the request count below is a real
        // baseline.
        server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = server().requests.size();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(".NetworkError", next(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No request reaches the server without a network.
        assertEquals(asked, server().requests.size());
    }
}
