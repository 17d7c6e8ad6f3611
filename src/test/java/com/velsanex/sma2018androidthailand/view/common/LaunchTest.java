package com.velsanex.sma2018androidthailand.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** J1: launch, splash, push consent, home with its category tabs, permission request. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunAsksPushThenShowsHomeAndInitsBillingWhenPermissionsGranted() {
        MainActivity activity = launch();
        assertTrue(currentFragment(activity) instanceof SplashFragment);

        Dialog consent = waitDialog(activity.getString(R.string.dialog_msg_check_push));
        clickLeft(consent);
        assertTrue(PreferenceExtend.getInstance().isFirstCheckPushEnabled());
        assertEquals(false, PreferenceExtend.getInstance().isPushReceive());

        waitUntil("home", () -> currentFragment(activity) instanceof HomeMainFragment);
        String home = texts(activity.getWindow().getDecorView());
        assertTrue(home, home.contains(activity.getString(R.string.txt_common_mvc_title_man)));
        assertTrue(home, home.contains(activity.getString(R.string.txt_common_mvc_title_new)));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertNotNull(com.velsanex.sma2018androidthailand.controller.OfferwallController.getInstance().getResultCallback());
    }
}
