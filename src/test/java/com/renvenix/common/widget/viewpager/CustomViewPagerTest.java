/*
 * Checks under Robolectric that CustomViewPager.canScroll returns false for a horizontal
 * RecyclerView that has no adapter, so the pager keeps a swipe that starts over such a list.
 */
package com.renvenix.common.widget.viewpager;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The billboard's pager: which child may scroll before the pager turns its page. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void swipeOverAHorizontalListWithNoAdapterYetIsLeftToThePager() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // checkV is true, so the child view itself is asked about scrolling by dx -10 at the point
        // (5, 5).
        assertFalse(new CustomViewPager(context).canScroll(list, true, -10, 5, 5));
    }
}
