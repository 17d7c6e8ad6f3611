package com.velsanex.sma2018androidthailand;

import android.content.Context;

import com.tapjoy.Tapjoy;

/**
 * App-wide state shared between screens, and the build variation (this is the Thailand build).
 */
public enum GlobalManager {
    INSTANCE;

    private static final String TAPJOY_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";

    public enum Variation {
        KOREA, THAILAND
    }

    /** D-day text of the running award, set by the ranking page. */
    public String strDDay = "";
    /** Whether the server offers in-app purchase, set by the ranking page. */
    public boolean isInAppActive = false;

    public Variation getVariation() {
        return Variation.THAILAND;
    }

    public String getVariationName() {
        return getVariation().name();
    }

    public void initTapJoy(Context context) {
        Tapjoy.connect(context, TAPJOY_SDK_KEY);
    }
}
