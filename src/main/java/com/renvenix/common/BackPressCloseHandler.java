package com.renvenix.common;

import android.app.Activity;

import com.velsanex.sma2018androidthailand.R;

/**
 * Leaves the activity only when back is pressed twice within two seconds; the first press shows a
 * hint toast.
 */
public class BackPressCloseHandler {

    private static final long INTERVAL = 2000;

    private final Activity activity;
    private long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = now;
            AndroidUtilities.toast(R.string.toast_msg_back_press_close);
            return;
        }
        activity.finish();
    }
}
