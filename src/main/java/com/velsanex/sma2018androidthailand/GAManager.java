/*
 * The single enum constant holds one Firebase Analytics handle, which init sets. Each send builds
 * a Bundle and logs one event: a screen as "screen_view" with its name, or a custom event named by
 * the category, carrying action, label and value.
 */
package com.velsanex.sma2018androidthailand;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen and event reporting through Firebase Analytics. Reports before init are dropped.
 */
public enum GAManager {
    INSTANCE;

    private FirebaseAnalytics analytics = null;

    public void init(Context context) {
        // The application context is used so that an activity passed in is not kept alive. Calling
        // init again only replaces the handle.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public void sendScreenName(String screenName) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        analytics.logEvent("screen_view", bundle);
    }

    public void sendEvent(String category, String action, String label, long value) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        analytics.logEvent(category, bundle);
    }
}
