/*
 * Tests an offerwall library from the app's side. The first test signs in and answers the
 * permission request so the library can read an ad id. It then opens the wall with showAd and
 * calls the methods of the JavaScript bridge registered on its WebView by reflection, checking the
 * effect of each in the app: a purchase-limit dialog, a started mission activity, a toast and a
 * refreshed balance after closing. The second test stores ad clicks with setClick, reports
 * installs through the manifest receiver and the scheduled job, checks that cancelJobs leaves
 * other jobs alone, and checks that stale clicks are dropped.
 */
package kr.valtalio.focusmsmalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.controller.OfferwallController;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** J9: the offerwall dialog, its page's bridge calls into the app, and the install reports. */
public class OfferwallLibraryTest extends AppTestBase {

    /**
     * Toast text the library shows when a report request fails; the tests wait for it as the sign
     * that a report has run.
     */
    private static final String NET_ERROR = "통신 에러가 발생하였습니다.\n통신상태를 확인한 후 다시 시도 부탁드립니다.";

    @Test
    public void showAdOpensTheWallWhoseBridgeCallsReachTheApp() throws Exception {
        // A 100 THB monthly cap, so the product bought through the bridge below goes past it.
        backend.settings().monthlyPurchaseCap = 100;
        String userKey = signedInUser("waller");
        MainActivity activity = launchToHome();
        // From Android 10 the IMEI is refused even to an app granted the phone-state permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Answers the permission request made at launch with all zeros, which equal
        // PERMISSION_GRANTED, so the library goes on to read the ad id.
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        waitUntil("ad id", () -> ValtalioAwards.__googleID != null);
        String[] fail = new String[1];
        // An empty user key must be answered through the callback with code FAIL and type 1; the
        // one-slot array lets the lambda hand the result out.
        ValtalioAwards.showAd("", "1.0", (code, type, data, context) -> fail[0] = code + " " + type);
        assertEquals("FAIL 1", fail[0]);

        ValtalioAwards.showAd(userKey, "1.0", OfferwallController.getInstance().getResultCallback());
        ValtalioAdDialog wall = (ValtalioAdDialog) dialog();
        WebView web = (WebView) wall.findViewById(R.id.webView);
        // The wall page carries the user key as uid and the ad id read above as adid.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://offerwall.example/offerWall/list.fmi?chargeType=1&uid=" + userKey + "&adid=" + ValtalioAwards.__googleID));
        // A link that leaves the offerwall opens outside the WebView that holds the bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/item");
        assertEquals("https://shop.example/item", shadowOf(activity).getNextStartedActivity().getDataString());
        // The WebView itself stays on the wall list.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("list.fmi"));
        // The bridge is the object registered under the JavaScript name sharelink.
        Object bridge = shadowOf(web).getJavascriptInterface("sharelink");

        call(bridge, "coin", 2); // COIN 2: the second product, THB 105, past the 100 THB cap
        // The limit dialog is formatted with 0 spent of the 100 cap.
        clickRight(waitDialog(activity.getString(com.velsanex.sma2018androidthailand.R.string.dialog_msg_iab_purchase_limit, 0, 100)));

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // The package is installed on the shadow package manager before landing names it.
        shadowOf(activity.getPackageManager()).installPackage(game);
        call(bridge, "landing", "3", "AD01", "0", "com.example.game", "M01", "", "출석체크 Game", "100", "1");
        Intent mission = shadowOf(activity).getNextStartedActivity();
        String got = mission.getComponent().getShortClassName() + mission.getIntExtra("mission_type", 0);
        for (String key : new String[]{"package_name", "app_name", "ad_code", "ad_name", "media_id", "mission_icon_url"}) got += " " + mission.getStringExtra(key);
        // The expected string is the short class name with mission_type 1, then the six string
        // extras in the order of the array above.
        assertEquals(".view.charge.ChargeMissionAttendActivity1 com.example.game 100 AD01 출석체크 Game M01 1", got);

        call(bridge, "showAdVideo");
        // showAdVideo is expected to show only this fixed toast.
        assertEquals("준비중입니다", ShadowToast.getTextOfLatestToast());

        // CLOSE refreshes the user info of the screen below: the poll tab shows the new balance.
        activity.findViewById(com.velsanex.sma2018androidthailand.R.id.textViewPollTickets).performClick();
        waitUntil("balance", () -> texts(activity.getWindow().getDecorView()).contains("200c"));
        // The check-in changes the balance on the backend alone; 210c after closebox, 10 more than
        // before, shows the app fetched the new value.
        post("/checkout", "{\"userKey\":\"" + userKey + "\",\"adId\":\"AD01\"}");
        call(bridge, "closebox");
        assertFalse(wall.isShowing());
        waitUntil("new balance", () -> texts(activity.getWindow().getDecorView()).contains("210c"));
        // Sets the shadow's phone-state flag back to true for later tests.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
    }

    @Test
    public void installOfAClickedAppIsReportedByReceiverAndJobAndOldClicksExpire() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ValtalioAwards.init(app);
        // Stores a click for com.example.one, looked up later by package name.
        AppInstallCheckReceiver.setClick(app, "AD01", 1, "M01", "u1", "adid", "puid", "puid2", "com.example.one");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one"));
        // Delivered as the system does to the manifest receiver its filter names.
        String receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, added);
        // After the receiver's report runs, the click for that package must be gone.
        waitUntil("receiver report answered", () -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppInstallCheckReceiver.getClickData(app, "com.example.one"));

        // Cleared so the wait below passes only on a toast raised by the job.
        ShadowToast.reset();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The first job run sees only a changed package with no click; after a click for
        // com.example.two and its change at sequence 1, the second run has a clicked install to
        // report.
        pm.addChangedPackage(0, "com.example.other");
        ScheduledJobService job = Robolectric.setupService(ScheduledJobService.class);
        job.onStartJob(null);
        AppInstallCheckReceiver.setClick(app, "AD02", 1, "M01", "u1", "adid", "puid", "puid2", "com.example.two");
        pm.addChangedPackage(1, "com.example.two");
        job.onStartJob(null);
        waitUntil("job report answered", () -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // Stopping the checks cancels the library's job alone, not the app's own.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Job 7 stands for a job of the app's own on the same service; it must be the only one
        // left after cancelJobs.
        jobs.schedule(new JobInfo.Builder(7, new ComponentName(app, ScheduledJobService.class)).setMinimumLatency(1000).build());
        AppCheckScheduler.cancelJobs(app);
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(7, jobs.getAllPendingJobs().get(0).getId());

        // A click older than a day is dropped, a fresh one kept.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis() - 90000000L));
        // 90000000 ms is 25 hours, past one day; the value uses the click format shown, with the
        // click time last.
        app.getSharedPreferences("valtalio_sma_prefs", Context.MODE_PRIVATE).edit()
                .putString("valtalio_sma_click", "/AD03;1;M01;u1;adid;puid;puid2;com.example.old;" + old + ";").commit();
        // Storing a new click is expected to prune the expired one, so only the fresh click can
        // still be found.
        AppInstallCheckReceiver.setClick(app, "AD04", 1, "M01", "u1", "adid", "puid", "puid2", "com.example.new");
        assertNull(AppInstallCheckReceiver.getClickData(app, "com.example.old"));
        assertNotNull(AppInstallCheckReceiver.getClickData(app, "com.example.new"));
    }

    /**
     * Invokes every declared method of the bridge called name with args through reflection, so a
     * private bridge method is reached too; an overload whose parameters do not fit args would
     * throw IllegalArgumentException.
     */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }
}
