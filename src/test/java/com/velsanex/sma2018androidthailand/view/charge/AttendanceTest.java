/*
 * Runs one attendance mission. An offerwall MISSION callback of type TYPE_ATTEND leads
 * MainActivity to start ChargeMissionAttendActivity. That activity is built while the base URL
 * points at a closed port, so its first user-info load fails and an error dialog appears. The test
 * then checks that the grid shows no stamps, that a check-in shows the coin dialog, opens the
 * game's market page and reloads with one stamp and the button disabled, and that a second
 * check-in on the same day is refused. Finally it sets the count by hand to check each cell's
 * stamp and label.
 */
package com.velsanex.sma2018androidthailand.view.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.OfferwallController;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import kr.valtalio.focusmsmalib.ValtalioAwards;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J10: the attendance screen the offerwall's MISSION call opens: check-in, coins, stamps. */
public class AttendanceTest extends AppTestBase {

    @Test
    public void checkInStampsTheDayGivesCoinsAndIsRefusedTwice() throws Exception {
        // JSON body used later to read this user's coin balance from the backend.
        String coins = "{\"userKey\":\"" + signedInUser("stamper") + "\"}";
        MainActivity activity = launchToHome();
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // The all-zero result array grants every permission.
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        // The first string is the package used later in the market link, and the second is the
        // name shown in the coin dialog.
        OfferwallController.getInstance().getResultCallback().onCallback(ValtalioAwards.AlertCode.MISSION, OfferwallController.TYPE_ATTEND,
                new String[]{"com.example.game", "Game", "AD01", "Check-in", "M01", "icon"}, activity);
        String base = NetworkController.getInstance().NEW_BASE_URL;
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:1"; // server unreachable: user info fails
        // setup() runs onCreate while the URL is still unreachable, so the first load fails; the
        // URL is restored right after so that later calls reach the backend.
        ChargeMissionAttendActivity attend = Robolectric.buildActivity(ChargeMissionAttendActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        NetworkController.getInstance().NEW_BASE_URL = base;
        // The error dialog has to be dismissed before the grid is checked.
        clickRight(waitDialog(attend.getString(R.string.txt_msg_common_error)));
        waitUntil("stamp grid", () -> attend.vMainFrame.getVisibility() == View.VISIBLE);
        assertTrue(texts(attend.vMainFrame).contains("you have 0 stamps"));
        // With no check-ins, the first day's cell has no stamp image.
        assertNull(stamp(attend, 1).getDrawable());

        attend.vBtnCheckout.performClick();
        // The coin dialog is matched by its text formatted with the game name and 10; confirming
        // it also opens the market page.
        clickRight(waitDialog(attend.getString(R.string.dialog_msg_coin, "Game", 10)));
        // The market link is built from the mission's package name.
        assertEquals("market://details?id=com.example.game", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Waits for the reload after check-in: one stamp counted and the button disabled.
        waitUntil("reload", () -> attend.info != null && attend.info.ckCount == 1 && !attend.vBtnCheckout.isEnabled());
        assertEquals(R.drawable.game_stamp1, shadowOf(stamp(attend, 1).getDrawable()).getCreatedFromResId());
        assertNull(stamp(attend, 2).getDrawable());

        attend.vBtnCheckout.performClick(); // the same day again: the server refuses
        waitDialog(attend.getString(R.string.txt_msg_common_error));
        // Read from the backend after the refused attempt, so a refused check-in must not change
        // the coin total.
        assertEquals(210, post("/user/getUserValue", coins).get("coinValue").getAsInt());

        // Days 1..ckCount stamped, each 7th with the second stamp; days 7, 14 .. 35 and 40 are 100c bonus cells.
        attend.info.ckCount = 9;
        // Rebinds every cell; stamp() lays the grid out again, so the new count is shown.
        attend.adapter.notifyDataSetChanged();
        assertEquals(R.drawable.game_stamp2, shadowOf(stamp(attend, 7).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.game_stamp1, shadowOf(stamp(attend, 9).getDrawable()).getCreatedFromResId());
        assertNull(stamp(attend, 10).getDrawable());
        // For example, day 14 must read "14\n100c\n" and day 15 "15\n+10c\n"; the text comes from
        // the cell that holds the stamp.
        for (int day = 1; day <= 40; day++) {
            assertEquals(day + (day % 7 == 0 || day == 40 ? "\n100c\n" : "\n+10c\n"), texts((View) stamp(attend, day).getParent()));
        }
    }

    /** The stamp of the day's cell, with all 40 cells laid out in a tall grid. */
    private static ImageView stamp(ChargeMissionAttendActivity attend, int day) {
        // A 1000 by 9000 exact size makes all 40 cells lay out, so each position has a view
        // holder; a cell that is not laid out would give a null holder.
        attend.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        attend.recyclerView.layout(0, 0, 1000, 9000);
        // Day n is adapter position n - 1.
        return ((ChargeMissionAttendActivity.CheckoutHolder) attend.recyclerView.findViewHolderForAdapterPosition(day - 1)).ivStamp;
    }
}
