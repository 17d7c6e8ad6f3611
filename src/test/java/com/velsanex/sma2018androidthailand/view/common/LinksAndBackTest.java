/*
 * These Robolectric tests drive MainActivity through launch intents carrying push or link extras,
 * through onNewIntent and through back presses, and check which screen, dialog, toast or started
 * activity follows. launchWith builds and sets up the activity and stores its controller in the
 * inherited field, so a later controller.newIntent reaches the same running activity. The tests
 * then check results through the activity's shadow and the shared waitUntil, waitDialog and
 * currentFragment helpers.
 */
package com.velsanex.sma2018androidthailand.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.view.charge.ChargeChineseActivity;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.velsanex.sma2018androidthailand.view.others.OtherETCFragment;
import com.velsanex.sma2018androidthailand.view.others.OtherTermsFragment;
import com.velsanex.sma2018androidthailand.view.others.board.OtherBoardFragment;
import com.velsanex.sma2018androidthailand.view.others.main.OthersMainFragment;
import com.velsanex.sma2018androidthailand.view.poll.PollMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: push and link launch intents and onNewIntent; J12: back pops the fragment stack, twice at the root leaves. */
public class LinksAndBackTest extends AppTestBase {

    @Test
    public void pushMessageDialogOpensItsLinkAndChargeCentreActionOpensCharge() throws Exception {
        // The push dialog opens only for a signed-in user, so one is created on the backend first.
        signedInUser("pushed");
        MainActivity activity = launchWith(new Intent().putExtra("click_action", "https://example.com/award").putExtra("message_body", "Voting is open"));
        // The right button of the push dialog, found by its message text, is the one that opens
        // the link.
        clickRight(waitDialog("Voting is open"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Action and data are joined into one string so that a single assertion shows both values
        // when it fails.
        assertEquals(Intent.ACTION_VIEW + " https://example.com/award", view.getAction() + " " + view.getDataString());

        activity = launchWith(new Intent().putExtra("click_action", "chargecenter"));
        assertEquals(ChargeChineseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The same extra sent to the already running activity exercises the onNewIntent path,
        // which must start the charge centre again.
        controller.newIntent(new Intent().putExtra("click_action", "chargecenter"));
        assertEquals(ChargeChineseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkLaunchOpensItsScreenAndBackPopsThenLeavesOnSecondPressAtRoot() {
        MainActivity activity = launchWith(new Intent().putExtra("link", "x").putExtra("linkType", MainActivity.LINK_TYPE_MORE_ETC_TERMS));
        // A link launch opens the target page on top of its parents, so the next back presses walk
        // down to the More tab one level at a time.
        waitUntil("terms page", () -> currentFragment(activity) instanceof OtherTermsFragment);
        activity.onBackPressed();
        waitUntil("ETC", () -> currentFragment(activity) instanceof OtherETCFragment);
        activity.onBackPressed();
        waitUntil("More tab", () -> currentFragment(activity) instanceof OthersMainFragment);
        // At the root, the first back press only shows the close warning toast and leaves the
        // activity running.
        activity.onBackPressed();
        waitUntil("warning", () -> activity.getString(R.string.toast_msg_back_press_close).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A second back press after the warning finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachLinkTypeOpensItsScreen() throws Exception {
        signedInUser("linker");
        MainActivity activity = launchToHome();
        // S3 opens the charge centre over the screen shown (over home only when still at the splash).
        Class<?>[] screens = {HomeMainFragment.class, PollMainFragment.class, PollMainFragment.class, OthersMainFragment.class,
                OtherBoardFragment.class, OtherETCFragment.class, OtherTermsFragment.class};
        // Index i sends link type "S" + (i + 1), so S1 expects home, S2 and S3 the poll tab, and
        // S7 the terms page.
        for (int i = 0; i < screens.length; i++) {
            Bundle link = new Bundle();
            link.putString("linkType", "S" + (i + 1));
            activity.onGCMAction(link);
            // The class is copied to a local variable because the lambda below can only capture
            // effectively final values, and i changes.
            Class<?> screen = screens[i];
            waitUntil("S" + (i + 1), () -> screen.isInstance(currentFragment(activity)));
        }
        // The charge-centre start that S3 triggered is checked once, after every link has run.
        assertEquals(ChargeChineseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity launchWith(Intent extras) {
        // The first-push-check preference is set before building the activity, so launch begins
        // from that stored state.
        PreferenceExtend.getInstance().setFirstCheckPushEnabled();
        // The caller's intent is reused with its component set to MainActivity, which keeps every
        // extra it was given.
        controller = Robolectric.buildActivity(MainActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        return controller.get();
    }
}
