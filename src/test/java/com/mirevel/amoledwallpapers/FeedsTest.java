/*
 * Drives the category, recent, popular and favorites screens under Robolectric against the test
 * server, checking what they show and which page files they ask for. select taps a navigation item
 * and returns its list, loaded waits for an exact row count, scrollToEnd pushes a list to its end
 * so the next page is asked for, and tap returns the intent a row started. Row counts before and
 * after a scroll show how many rows each page adds.
 */
package com.mirevel.amoledwallpapers;

import static android.os.Looper.getMainLooper;
import static com.mirevel.amoledwallpapers.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** Categories, the category, recent and popular feeds, native ads and favorites. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /** Taps navItem on main and returns the list of the fragment it shows. */
    static RecyclerView select(Activity main, int navItem, int listId) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(navItem);
        // Runs the queued fragment transaction, so findViewById finds the list of the newly shown
        // fragment and not the old one or none.
        shadowOf(getMainLooper()).idle();
        return main.findViewById(listId);
    }

    static RecyclerView loaded(RecyclerView list, int count) throws InterruptedException {
        // Equality, not at-least: the wait only succeeds once exactly count rows are in, so a page
        // that adds more or fewer rows than expected keeps it waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Scrolls to the top and then the last row, then gives a page request the time to arrive. */
    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Going to row 0 first makes the jump to the last row a real change of position even when
        // the list already shows its end.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
        settle();
    }

    private static Intent tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // The click's intent is read back from the activity's shadow, so nothing is actually
        // launched; null means the row started nothing.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    private static Interior interior(Intent intent) throws Exception {
        return Robolectric.buildActivity(Interior.class, intent).setup().get();
    }

    /** Volley's network threads that are alive. */
    private static long dispatchers() {
        // Volley runs NetworkDispatcher threads for each started request queue, so this count
        // falls once a queue is stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Scrolls grid on later/ past its bad page 2 and missing page 3: page 4 is still asked for. */
    private static void pagesPastFailedPages(RecyclerView grid) throws Exception {
        // Clearing the recorded paths means the final check only counts requests made while this
        // grid scrolls.
        server().requests.clear();
        loaded(grid, 4);
        // The loop stops as soon as page 4 is asked for and gives up after eight scrolls, so a
        // stuck grid fails the assertion instead of looping forever.
        for (int i = 0; i < 8 && !server().requests.contains("/newamoled/later/4.json"); i++) scrollToEnd(grid);
        assertTrue(server().requests.contains("/newamoled/later/4.json"));
    }

    @Test
    public void categoryRowsShowCoversAndOpenInteriorOrTheStoreLink() throws Exception {
        RecyclerView list = launch().findViewById(R.id.category_list);
        waitFor(() -> list.getChildCount() > 0);
        ImageView cover = list.getChildAt(0).findViewById(R.id.row_cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        Intent category = tap(list, 1);
        assertEquals(".Interior", category.getComponent().getShortClassName());
        assertEquals("space", category.getStringExtra("catName"));
        assertEquals("2", category.getStringExtra("totalFiles"));

        // Row 3 is the "More Apps" ad row, which opens its store link through ACTION_VIEW instead
        // of Interior.
        Intent store = tap(list, 3);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mirevel.promoted", store.getDataString());
    }

    @Test
    public void interiorPagesItsCategoryUpToTotalFilesAndOpensTheViewer() throws Exception {
        RecyclerView categories = launch().findViewById(R.id.category_list);
        waitFor(() -> categories.getAdapter() != null);
        // Nature's first page gives 6 rows and its second 4 more, making 10; with totalFiles 2 the
        // scroll after that must not ask for page 3.
        RecyclerView grid = loaded(interior(tap(categories, 0)).findViewById(R.id.interior_list), 6);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        scrollToEnd(grid);
        loaded(grid, 10);
        scrollToEnd(grid);
        assertTrue(server().requests.contains("/newamoled/categories/nature/2.json"));
        assertFalse(server().requests.contains("/newamoled/categories/nature/3.json"));

        Intent viewer = tap(grid, 0);
        assertEquals(".ViewWallpaper", viewer.getComponent().getShortClassName());
        assertTrue(viewer.getStringExtra("url").endsWith("/newamoled/img/f2.png?n1-1"));
        assertTrue(viewer.getStringExtra("url_s").endsWith("/newamoled/img/s2.png?n1-1"));
    }

    @Test
    public void interiorToastsOnABadFirstPage() throws Exception {
        // Splash runs first so the category URL is stored before Interior reads it; "broken" names
        // a category whose first page the server serves bad.
        runSplash();
        interior(new Intent().putExtra("catName", "broken").putExtra("totalFiles", "1"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Heavy traffic on server! Try after some time...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedsPagePastABadOrMissingPageAndRestartWhenTheirViewIsRecreated() throws Exception {
        MainActivity main = (MainActivity) launch();
        String later = server().base() + "/newamoled/later/";
        // The categories folder and both feeds point at the later/ pages, so Interior with catName
        // "later" and the recent and popular feeds all read the same four pages, including the bad
        // page 2 and missing page 3.
        prefs().edit().putString("category_url", server().base() + "/newamoled/")
                .putString("recent_url", later).putString("popular_url", later).commit();
        pagesPastFailedPages(interior(new Intent().putExtra("catName", "later").putExtra("totalFiles", "4")).findViewById(R.id.interior_list));
        for (int item : new int[]{R.id.navigation_recent, R.id.navigation_popular}) {
            pagesPastFailedPages(select(main, item, R.id.popular_list));
            FragmentManager fragments = main.getSupportFragmentManager();
            Fragment feed = fragments.findFragmentById(R.id.frame_layout);
            // Detaching and attaching rebuilds the fragment's view; the feed must then start again
            // from page 1, back to 4 rows.
            fragments.beginTransaction().detach(feed).commitNow();
            fragments.beginTransaction().attach(feed).commitNow();
            loaded(feed.getView().findViewById(R.id.popular_list), 4);
        }
    }

    @Test
    public void screensPageOnOneRequestQueueAndStopItWhenGone() throws Exception {
        Activity main = launch();
        settle();
        long threads = dispatchers();
        ActivityController<Interior> category = Robolectric.buildActivity(Interior.class,
                new Intent().putExtra("catName", "nature").putExtra("totalFiles", "2")).setup();
        RecyclerView grid = loaded(category.get().findViewById(R.id.interior_list), 6);
        scrollToEnd(grid);
        loaded(grid, 10);
        // After the category screen is destroyed and recent and popular are left for categories,
        // the wait below requires Volley's thread count to fall back to the baseline taken after
        // launch.
        category.destroy();
        grid = loaded(select(main, R.id.navigation_recent, R.id.popular_list), 125);
        scrollToEnd(grid);
        loaded(grid, 131);
        select(main, R.id.navigation_popular, R.id.popular_list);
        select(main, R.id.navigation_categories, R.id.category_list);
        waitFor(() -> dispatchers() <= threads);
    }

    @Test
    public void recentFeedFillsAdSlotsThroughBothAdLayoutsAndPages() throws Exception {
        RecyclerView grid = loaded(select(launch(), R.id.navigation_recent, R.id.popular_list), 125);
        RecyclerView.Adapter feed = grid.getAdapter();
        // Type 0 is a wallpaper, 1 the app-install ad and 2 the content ad: slots 30 and 60 use
        // the first layout, 90 and 120 the second.
        assertEquals(Arrays.asList(0, 1, 1, 2, 2), Arrays.asList(feed.getItemViewType(29),
                feed.getItemViewType(30), feed.getItemViewType(60), feed.getItemViewType(90), feed.getItemViewType(120)));
        NativeAppInstallAdView install = (NativeAppInstallAdView) row(grid, 30);
        assertEquals("Test ad", ((TextView) install.getHeadlineView()).getText().toString());
        NativeContentAdView content = (NativeContentAdView) row(grid, 90);
        assertEquals("Test ad", ((TextView) content.getHeadlineView()).getText().toString());

        scrollToEnd(grid);
        // 125 rows are 121 wallpapers plus four ad slots; the second page adds 6 rows, making 131.
        loaded(grid, 131);
        assertTrue(server().requests.contains("/newamoled/recent/2.json"));
        assertTrue(tap(grid, 0).getStringExtra("url").endsWith("/newamoled/img/f2.png?r1-1"));
    }

    @Test
    public void popularFeedPagesFromPopularUrl() throws Exception {
        RecyclerView grid = loaded(select(launch(), R.id.navigation_popular, R.id.popular_list), 8);
        scrollToEnd(grid);
        loaded(grid, 12);
        assertTrue(server().requests.containsAll(Arrays.asList("/newamoled/popular/1.json", "/newamoled/popular/2.json")));
        assertTrue(tap(grid, 0).getStringExtra("url").endsWith("/newamoled/img/f2.png?p1-1"));
    }

    @Test
    public void noAdsWithoutShowAdvancedNative() throws Exception {
        Activity main = launch();
        prefs().edit().putBoolean("show_advanced_native", false).commit();
        RecyclerView grid = loaded(select(main, R.id.navigation_recent, R.id.popular_list), 121);
        // Settling before the count check shows no ad rows are slipped in late; 121 matches the
        // recent feed's wallpapers alone.
        settle();
        assertEquals(121, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(30));
    }

    @Test
    public void favoritesShowAsATwoColumnGridOrNothing() throws Exception {
        Activity main = launch();
        assertNull(select(main, R.id.navigation_fav, R.id.popular_list).getAdapter());

        HashSet<String> stored = new HashSet<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"));
        prefs().edit().putStringSet("favorites", stored).commit();
        RecyclerView grid = select(main, R.id.navigation_fav, R.id.popular_list);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The stored set has no order, so the rows' texts are compared as a set.
        assertEquals(stored, new HashSet<>(rowTexts(grid, R.id.image_url_f)));
        Intent viewer = tap(grid, 0);
        assertEquals(".ViewWallpaper", viewer.getComponent().getShortClassName());
        // A favorite keeps one URL, so the viewer gets it as both the full and the small picture.
        assertEquals(viewer.getStringExtra("url"), viewer.getStringExtra("url_s"));
        assertTrue(stored.contains(viewer.getStringExtra("url")));
    }
}
