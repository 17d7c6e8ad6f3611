/*
 * Opens the charge centre from a signed-in home screen, with the backend's in-app flag set as the
 * test asks, and works through its rows. The first test checks the three row labels, the
 * no-content dialog on both Tapjoy rows, and that an in-app choice above the backend's monthly cap
 * shows the limit dialog while one under it ends in the purchase error. The second checks that
 * only the two Tapjoy rows remain when in-app is inactive. The third pauses Choreographer frames
 * and checks StartImageButton's animations through a cancel, a reattach and a quick second tap,
 * then AnimateDrawable's bounds.
 */
package com.velsanex.sma2018androidthailand.view.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.GlobalManager;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** J8: charge centre rows; Tapjoy without content; in-app row to the limit popup or the unpaid store. */
public class ChargeCentreTest extends AppTestBase {

    @Test
    public void tapjoyHasNoContentAndInAppShowsLimitOrUnpaidError() throws Exception {
        backend.settings().monthlyPurchaseCap = 100;
        RecyclerView rows = openChargeCentre(true);
        // Row labels in order from the top, so the in-app row is child 2.
        assertEquals("TAPJOY Content เติม\nTAPJOY OfferWall เติม\nBuy vote tickets\n", texts(rows));
        // Each Tapjoy row's dialog is dismissed with its positive button before the next row is
        // tapped.
        for (int tapjoy = 0; tapjoy < 2; tapjoy++) {
            rows.getChildAt(tapjoy).performClick();
            ((AlertDialog) waitDialog("No content. Try again")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }

        choose(rows, 1); // THB 105: past the 100 THB cap
        // The limit dialog is matched by its text formatted with 0 and 100, then confirmed before
        // the next choice.
        clickRight(waitDialog(rows.getContext().getString(R.string.dialog_msg_iab_purchase_limit, 0, 100)));
        choose(rows, 0); // THB 35: allowed, the store stand-in ends unpaid
        waitDialog(rows.getContext().getString(R.string.dialog_msg_iab_error));
    }

    @Test
    public void noInAppRowWhenServerSaysInactive() throws Exception {
        // Only the two Tapjoy rows are left.
        assertEquals(2, openChargeCentre(false).getAdapter().getItemCount());
    }

    @Test
    public void startButtonWaitsAgainAfterCancelOrReattachAndKeepsItsBounceOnASecondTap() {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves
        // A real Activity hosts the parent, so the button is attached to a window and its attach
        // callbacks run.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) parent.getContext()).setContentView(parent);
        StartImageButton button = new StartImageButton(parent.getContext());
        parent.addView(button, 300, 300);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_CANCEL); // a scrolling parent took the gesture
        // After the cancel, the waiting rotation runs again instead of staying pressed.
        assertTrue(button.rotateWait0.isRunning());
        parent.removeView(button);
        parent.addView(button, 300, 300);
        // Removing and re-adding the button must leave its frame animation running.
        assertTrue(button.frame.isRunning());
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP); // starts the 700 ms bounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // The first up, the 300 ms idle and the second tap's two 20 ms idles put the bounce about
        // 340 ms in if it kept playing; a restart on the second up would leave it well under 300.
        assertTrue(button.scale1.getCurrentPlayTime() > 300); // the second tap did not restart it

        AnimateDrawable drawable = new AnimateDrawable(parent.getResources(), null);
        // With an offset of 0 the bounds come out exactly as given.
        drawable.setBoundsWithOffset(1, 2, 3, 4, 0);
        assertEquals(new Rect(1, 2, 3, 4), drawable.getBounds());
    }

    private static void touch(View view, int action) {
        // Down time and event time are both 0; the point (10, 10) lies inside the 300 by 300
        // button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        // Advancing the clock 20 ms lets posted work and paused frames run after each event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Child 2 is the in-app row; its choice dialog is found by the "THB 35" text, and item is used
     * as both the position and the id.
     */
    private void choose(RecyclerView rows, int item) {
        rows.getChildAt(2).performClick();
        list(waitDialog("THB 35").getWindow().getDecorView()).performItemClick(null, item, item);
    }

    /**
     * Depth-first search that stops at the first ListView found and returns null if there is none.
     */
    private static ListView list(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = list(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private RecyclerView openChargeCentre(boolean inAppActive) throws Exception {
        signedInUser("buyer");
        backend.settings().inAppActive = inAppActive;
        // Set to the opposite of the backend value, so the wait below passes only once the app has
        // updated it from the server's reply.
        GlobalManager.INSTANCE.isInAppActive = !inAppActive;
        MainActivity activity = launchToHome();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        waitUntil("ranking reply", () -> GlobalManager.INSTANCE.isInAppActive == inAppActive);
        activity.findViewById(R.id.textViewChargeCenter).performClick();
        // Robolectric records the started intent; the charge activity is then built from it by
        // hand.
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeChineseActivity.class.getName(), charge.getComponent().getClassName());
        RecyclerView rows = (RecyclerView) Robolectric.buildActivity(ChargeChineseActivity.class, charge).setup().get().findViewById(R.id.viewRecyler);
        // Waits until the adapter has bound at least one row.
        waitUntil("rows", () -> rows.getChildCount() > 0);
        return rows;
    }
}
