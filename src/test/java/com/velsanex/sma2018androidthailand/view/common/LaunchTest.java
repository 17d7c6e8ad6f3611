/*
 * Covers a first launch with nothing stored. The splash fragment shows first, the push consent
 * dialog appears, and declining it records that the question was answered with push off. Home must
 * then appear with its tab bar at the bottom and both category titles visible, and granting every
 * permission must set ValtalioAwards' context to the activity without finishing it. A second test
 * denies every permission and expects the app-details settings screen to open and the activity to
 * finish.
 */
package com.velsanex.sma2018androidthailand.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;

import kr.valtalio.focusmsmalib.ValtalioAwards;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** J1: launch, splash, push consent, home with its category tabs, permission request. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunAsksPushThenShowsHomeAndInitsBillingWhenPermissionsGranted() {
        // launch() rather than launchToHome(), so the push question is still unanswered and its
        // dialog appears.
        MainActivity activity = launch();
        assertTrue(currentFragment(activity) instanceof SplashFragment);

        Dialog consent = waitDialog(activity.getString(R.string.dialog_msg_check_push));
        // The left button declines push, yet the question counts as answered.
        clickLeft(consent);
        assertTrue(PreferenceExtend.getInstance().isFirstCheckPushEnabled());
        assertEquals(false, PreferenceExtend.getInstance().isPushReceive());

        waitUntil("home", () -> currentFragment(activity) instanceof HomeMainFragment);
        // Screen height minus the status bar and the tab height; for example 800 - 25 - 56 gives a
        // tab top of 719.
        float tabTop = com.renvenix.common.AndroidUtilities.displaySize.y - com.renvenix.common.AndroidUtilities.statusBarHeight - MainActivity.TAB_HEIGHT;
        assertEquals(tabTop, activity.findViewById(R.id.linearLayout).getY(), 0.5f);
        String home = texts(activity.getWindow().getDecorView());
        assertTrue(home, home.contains(activity.getString(R.string.txt_common_mvc_title_man)));
        assertTrue(home, home.contains(activity.getString(R.string.txt_common_mvc_title_new)));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // All zeros means every permission is granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertSame(activity, ValtalioAwards.__context);
        assertFalse(activity.isFinishing());

        // One builder is shown, dismissed, then shown again, to check it can make a second dialog.
        CommonDialog.Builder twice = new CommonDialog.Builder(activity).setSubView(R.layout.layout_dialog_vote);
        twice.show().dismiss();
        assertTrue(twice.show().isShowing()); // a second dialog from the same builder
    }

    @Test
    public void allPermissionsDeniedOpensAppSettingsAndLeaves() {
        MainActivity activity = launchToHome();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every permission is denied, not just some.
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
