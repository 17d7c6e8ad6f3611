package com.velsanex.sma2018androidthailand;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.Initializer;
import com.velsanex.sma2018androidthailand.controller.OfferwallController;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the real app under Robolectric against the backend replacement, started on a free port for
 * each test. Singletons the app keeps in statics are reset so each test starts like a fresh launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        for (Class<?> c : new Class<?>[]{Initializer.class, AccountManager.class, OfferwallController.class, PreferenceExtend.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MainActivity.MOVE_FLAG = MainActivity.MOVE_FLAG_NONE;
        MainActivity.isCreated = false;
        MainActivity.shouldGoPollTickets = false;
        backend = BackendServer.start(0);
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:" + backend.port();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper (moving its clock on) until the condition holds or ten seconds pass. */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(10);
            } catch (Exception e) {
                // not yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Launches MainActivity as a user does, with the push question already answered. */
    protected MainActivity launchToHome() {
        PreferenceExtend.getInstance().setFirstCheckPushEnabled();
        MainActivity activity = launch();
        waitUntil("home screen", () -> currentFragment(activity) instanceof com.velsanex.sma2018androidthailand.view.home.HomeMainFragment);
        return activity;
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    protected BaseFragment currentFragment(MainActivity activity) {
        return activity.getBaseFragmentManager().getCurrentElement() == null ? null
                : activity.getBaseFragmentManager().getCurrentElement().getFragment();
    }

    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for a shown dialog whose texts contain the given text. */
    protected Dialog waitDialog(String text) {
        waitUntil("dialog with " + text, () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text));
        return dialog();
    }

    protected void clickRight(Dialog d) {
        d.findViewById(R.id.button9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void clickLeft(Dialog d) {
        d.findViewById(R.id.button8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every shown TextView under the view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Posts a JSON body to the backend and parses its reply. */
    protected JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Makes a guest account on the backend through its own API, signed in from a device of osType. */
    protected String account(String nickname, String osType) throws Exception {
        String userKey = post("/user/login", "{\"osType\":\"" + osType + "\",\"snsType\":\"GU\",\"snsId\":\"guest-" + nickname + "\"}").get("userKey").getAsString();
        post("/user/setNickname", "{\"osType\":\"android\",\"userKey\":\"" + userKey + "\",\"nickname\":\"" + nickname + "\"}");
        return userKey;
    }

    /** Makes an Android account and stores it as the app does after sign-up. */
    protected String signedInUser(String nickname) throws Exception {
        String userKey = account(nickname, "AN");
        PreferenceExtend.getInstance().addUserKey(userKey);
        PreferenceExtend.getInstance().addNickname(nickname);
        PreferenceExtend.getInstance().setSignInSnsType(com.velsanex.sma2018androidthailand.controller.network.SNSType.GUEST);
        PreferenceExtend.getInstance().setUserId("guest-" + nickname);
        return userKey;
    }
}
