// Stand-in for the Twitter Kit SDK (not the real SDK): keeps the signed-in session of this machine in memory; no Twitter service is reached.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private static final SessionManager sessionManager = new SessionManager();

    public Twitter(TwitterAuthConfig authConfig) {
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static void logOut() {
        sessionManager.clearActiveSession();
    }
}
