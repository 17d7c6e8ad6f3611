package com.velsanex.sma2018androidthailand.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.home.poll.PollStatusViewBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import backend.BackendServer;

/** J2: a ranking page per award category, today/all toggle, sorts, pull to refresh, cached ranking. */
public class RankingTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h800dp")
    public void categoryPageRanksNomineesByVotesWithTodayToggleAndNameSort() throws Exception {
        String key = post("/user/login", "{\"snsType\":\"GU\",\"snsId\":\"voter\"}").get("userKey").getAsString();
        vote(key, "MAN02", 2);
        castYesterday();
        vote(key, "MAN01", 1);
        vote(key, "MAN03", 1);

        MainActivity activity = launchToHome();
        final PollStatusViewBase page = page(activity, 0);
        // all votes: Starline 2 of 4; Blue Moon and Red Wave tie at rank 2 and both trail rank 1
        waitRows(page, "Starline Orbit 50.00% Vote|Blue Moon Moonlight 25.00% 25.00% behind rank 1 Vote|"
                + "Red Wave Tide 25.00% 25.00% behind rank 1 Vote|Soulkin Summer Night 00.00% Vote|");
        waitUntil("popular award page", () -> texts(page(activity, 1)).contains("Sky Garden"));

        page.findViewById(R.id.textViewToday).performClick();
        waitRows(page, "Blue Moon Moonlight 50.00% Vote|Red Wave Tide 50.00% Vote|Starline Orbit 00.00% Vote|Soulkin Summer Night 00.00% Vote|");

        // name sort (by the name field, Korean in the seed) stays on when going back to all votes
        page.findViewById(R.id.textViewSortByAlphabet).performClick();
        page.findViewById(R.id.textView78).performClick();
        String byName = "Red Wave Tide 25.00% 25.00% behind rank 1 Vote|Blue Moon Moonlight 25.00% 25.00% behind rank 1 Vote|"
                + "Soulkin Summer Night 00.00% Vote|Starline Orbit 50.00% Vote|";
        waitRows(page, byName);

        // a refused reload (server under maintenance) ends the refresh and leaves the toggle working
        backend.settings().maintenance = "back at noon";
        page.findViewById(R.id.textViewToday).performClick();
        waitDialog("Error maintenance:back at noon").dismiss();
        waitUntil("refresh done", () -> !((SwipeRefreshLayout) page.findViewById(R.id.view13)).isRefreshing());
        backend.settings().maintenance = "";
        page.findViewById(R.id.textView78).performClick();
        waitRows(page, byName);
    }

    @Test
    public void pullToRefreshReloadsAndShowsCachedRankingWhenServerIsDown() throws Exception {
        String key = post("/user/login", "{\"snsType\":\"GU\",\"snsId\":\"voter\"}").get("userKey").getAsString();
        vote(key, "MAN04", 3);
        vote(key, "MAN02", 1);
        // billboard off (More tab): its reloads would fail too with the server down
        PreferenceExtend.getInstance().setBoardShowing(false);
        MainActivity activity = launchToHome();
        final PollStatusViewBase page = page(activity, 0);
        waitRows(page, "Soulkin Summer Night 75.00% Vote|Starline Orbit 25.00% 50.00% behind rank 1 Vote|Blue Moon Moonlight 00.00% Vote|");
        // a tab switch empties the list at once: a scroll before the reply finds no rows
        page.findViewById(R.id.textViewToday).performClick();
        page.getRecyclerView().scrollBy(0, 300);
        waitRows(page, "Soulkin Summer Night 75.00% Vote|Starline Orbit 25.00% 50.00% behind rank 1 Vote|Blue Moon Moonlight 00.00% Vote|");

        // a pull reloads the page: a vote cast since shows
        vote(key, "MAN02", 2);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.view13);
        pull(swipe);
        waitRows(page, "Starline Orbit 50.00% Vote|Soulkin Summer Night 50.00% Vote|Blue Moon Moonlight 00.00% Vote|");

        // server down: the reload falls back to the last ranking received, without an error
        backend.stop();
        pull(swipe);
        waitUntil("refresh done", () -> !swipe.isRefreshing());
        waitRows(page, "Starline Orbit 50.00% Vote|Soulkin Summer Night 50.00% Vote|Blue Moon Moonlight 00.00% Vote|");
        assertNull(dialog());

        // a category never loaded has no cache: the error popup with its retry button
        ((HomeMainFragment) currentFragment(activity)).pagerRankingCategory.setCurrentItem(2);
        waitDialog(activity.getString(R.string.txt_msg_common_error));
        assertEquals(0, page(activity, 2).getRecyclerView().getAdapter().getItemCount());
    }

    private void vote(String key, String artist, int count) throws Exception {
        post("/vote", "{\"userKey\":\"" + key + "\",\"category\":\"MAN\",\"artistCode\":\"" + artist + "\",\"voteValue\":" + count + "}");
    }

    private PollStatusViewBase page(MainActivity activity, final int position) {
        final HomeMainFragment home = (HomeMainFragment) currentFragment(activity);
        waitUntil("page " + position, () -> home.viewArray.get(position) != null);
        return home.viewArray.get(position);
    }

    /** Waits until the shown rows, each its texts on one line ending in "|", are as expected. */
    private void waitRows(final PollStatusViewBase page, final String expected) {
        try {
            waitUntil("rows " + expected, () -> expected.equals(rows(page)));
        } catch (AssertionError e) {
            assertEquals(expected, rows(page));
        }
    }

    private static String rows(PollStatusViewBase page) {
        RecyclerView list = page.getRecyclerView();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(texts(list.getChildAt(i)).trim().replace('\n', ' ')).append('|');
        }
        return sb.toString();
    }

    /** A finger's pull down the page, then frames drawn until the spinner settles (which starts the refresh). */
    private static void pull(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 500; y += 25) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ShadowView.setUseRealViewAnimations(true);
        try {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 500, 0));
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
            drawChild.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                while (child.getAnimation() != null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                    drawChild.invoke(view, canvas, child, SystemClock.uptimeMillis());
                }
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Dates every vote cast so far yesterday (the backend's API only casts today's votes). */
    private void castYesterday() throws Exception {
        Field votes = BackendServer.class.getDeclaredField("votes");
        votes.setAccessible(true);
        for (Object vote : (List<?>) votes.get(backend)) {
            Field day = vote.getClass().getDeclaredField("day");
            day.setAccessible(true);
            day.set(vote, LocalDate.now().minusDays(1));
        }
    }
}
