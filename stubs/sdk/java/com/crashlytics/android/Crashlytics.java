// Stand-in for the Crashlytics SDK (not the real SDK): a kit that reports nothing; the user identifier is only kept in memory.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
