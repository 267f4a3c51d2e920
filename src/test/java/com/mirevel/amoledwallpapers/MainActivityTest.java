/*
 * Tests the main screen under Robolectric, each starting from a Splash run so the fetched config
 * is stored. The main helper then writes the banner, back-interstitial and first-visit promo flags
 * and builds MainActivity directly, letting each test pick one combination; shownFragment and
 * notice read what is on screen after the main looper has run its queued work. Started activities
 * are checked through the activity's shadow, so nothing beyond the screen under test is launched.
 */
package com.mirevel.amoledwallpapers;

import static android.os.Looper.getMainLooper;
import static com.mirevel.amoledwallpapers.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mirevel.amoledwallpapers.fragments.CategoriesFragment;
import com.mirevel.amoledwallpapers.fragments.PopularFeedFragment;
import com.mirevel.amoledwallpapers.fragments.RecentFeedFragment;
import com.mirevel.amoledwallpapers.fragments.TagsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: notice, navigation, banner, options menu and back press. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A main screen built after Splash stored the config and the given flags were set. */
    private static MainActivity main(boolean banner, boolean backInter, boolean promoFirstVisit) throws Exception {
        // The intent Splash started is taken off its shadow and dropped; MainActivity is built
        // below instead of followed from it.
        shadowOf(runSplash()).getNextStartedActivity();
        // These writes come after Splash, so the values chosen here are the ones MainActivity
        // reads even if Splash stored others.
        prefs().edit().putBoolean("show_banner", banner).putBoolean("show_back_inter", backInter)
                .putBoolean("promo_first_visit", promoFirstVisit).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the posted work of setup run before the test looks at fragments or dialogs.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static Object shownFragment(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static AlertDialog notice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a showing AlertDialog counts, so a dismissed notice still in the shown list
            // reads as null.
            if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void attentionNoticeShowsUntilUnderstood() throws Exception {
        main(false, false, false);
        AlertDialog notice = notice();
        assertEquals("Attention Please", ((android.widget.TextView) notice.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        notice.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(notice());
        // Confirming stores diagShown, and the second MainActivity below reads it and shows no
        // notice.
        assertTrue(prefs().getBoolean("diagShown", false));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(notice());
    }

    @Test
    public void categoriesFirstAndEachNavigationItemSwapsItsFragment() throws Exception {
        MainActivity main = main(false, false, false);
        assertTrue(shownFragment(main) instanceof CategoriesFragment);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(R.id.navigation_categories, navigation.getSelectedItemId());
        // The order ends on categories again, so switching back to the first item is checked too;
        // the favorites item shows TagsFragment.
        int[] items = {R.id.navigation_recent, R.id.navigation_popular, R.id.navigation_fav, R.id.navigation_categories};
        Class<?>[] fragments = {RecentFeedFragment.class, PopularFeedFragment.class, TagsFragment.class, CategoriesFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            assertEquals(fragments[i], shownFragment(main).getClass());
        }
    }

    @Test
    public void noActiveNetworkOpensNetworkErrorAndLoadsNoFragment() throws Exception {
        shadowOf(runSplash()).getNextStartedActivity();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after Splash has run, so only MainActivity's own check is
        // exercised: it finishes, opens NetworkError and adds no fragment.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        // NetworkError comes from MainActivity itself, since the intent Splash started was already
        // dropped.
        assertEquals(".NetworkError", next(main));
        assertNull(shownFragment(main));
    }

    @Test
    public void bannerShowsOnlyWithShowBanner() throws Exception {
        assertEquals(View.GONE, main(false, false, false).findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, main(true, false, false).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void moreAppsAndPrivacyPolicyOpenTheirPages() throws Exception {
        MainActivity main = main(false, false, false);
        shadowOf(main).clickMenuItem(R.id.more_apps);
        assertEquals("https://play.google.com/store/apps/developer?id=Mirevel", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        assertEquals("http://policies.example/privacy_policy_amoled.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void openFolderAsksPermissionThenOpensAFileManagerOrToasts() throws Exception {
        MainActivity main = main(false, false, false);
        shadowOf(main).clickMenuItem(R.id.open_folder);
        // Without the permission the first tap only requests it and opens nothing.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.open_folder);
        // With the permission but no app that views folders, the tap ends in this toast.
        assertEquals("No file manager installed!", ShadowToast.getTextOfLatestToast());

        ComponentName files = new ComponentName("com.example.files", "com.example.files.Browse");
        IntentFilter folders = new IntentFilter(Intent.ACTION_VIEW);
        folders.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering an activity for ACTION_VIEW with the resource/folder type lets the third tap
        // resolve, and its intent points at the same "Amoled4K Wallpapers" folder that
        // ViewWallpaper saves into.
        folders.addDataType("resource/folder");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(files, folders);
        shadowOf(main).clickMenuItem(R.id.open_folder);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("resource/folder", opened.getType());
        assertTrue(opened.getDataString().endsWith("/Amoled4K Wallpapers"));
    }

    @Test
    public void backOnFirstVisitOpensThePromoMarkedFromMain() throws Exception {
        MainActivity main = main(false, false, true);
        main.onBackPressed();
        Intent promo = shadowOf(main).getNextStartedActivity();
        assertEquals(".PromoActivity", promo.getComponent().getShortClassName());
        // FromMainActivity marks the promo as opened from main's back press, which ScreensTest
        // relies on when nothing is relaunched.
        assertTrue(promo.getBooleanExtra("FromMainActivity", false));
    }

    @Test
    public void backShowsTheInterstitialMutedAndStays() throws Exception {
        MainActivity main = main(false, true, false);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        main.onBackPressed();
        // The music stream is muted while the interstitial shows, and main stays open.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(main.isFinishing());
        shadowOf(getMainLooper()).idle();
        // Once the looper runs its queued work the stream is unmuted again.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backLeavesWithoutPromoOrInterstitial() throws Exception {
        MainActivity main = main(false, false, false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // With neither flag set, back simply finishes and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
