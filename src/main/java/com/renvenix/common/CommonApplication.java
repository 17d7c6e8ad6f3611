package com.renvenix.common;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the static helpers (AndroidUtilities, PreferenceController)
 * and measures the display once at start.
 */
public class CommonApplication extends Application {

    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        AndroidUtilities.checkDisplaySize(applicationContext);
    }
}
