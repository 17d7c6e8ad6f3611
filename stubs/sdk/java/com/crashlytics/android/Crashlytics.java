// Stand-in for the Crashlytics SDK (not the real SDK): a kit that reports nothing and keeps no user identifier.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void setUserIdentifier(String identifier) {
    }
}
