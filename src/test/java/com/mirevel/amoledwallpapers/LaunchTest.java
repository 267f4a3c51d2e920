/*
 * Checks the launch path end to end: Splash hands over to MainActivity, whose categories list then
 * shows the names from the test server's config in order, with the "More Apps" ad row last.
 */
package com.mirevel.amoledwallpapers;

import static com.mirevel.amoledwallpapers.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashEndsOnMainActivityWithTheShownCategories() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        RecyclerView list = main.findViewById(R.id.category_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Nature", "Space", "Abstract", "More Apps"), rowTexts(list, R.id.row_name));
    }
}
