// Stand-in for the Twitter Kit SDK (not the real SDK): authorize signs in this machine's local stand-in account (an id kept in app preferences) and makes it the active session; no email is available.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;
import java.util.UUID;

public class TwitterAuthClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Signs in with no activity or user consent, so onActivityResult has nothing to handle, while
     * the real client opens a login screen and finishes through that result.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        SharedPreferences prefs = activity.getSharedPreferences("twitter_stand_in", Activity.MODE_PRIVATE);
        long userId = prefs.getLong("user_id", 0);
        if (userId == 0) {
            userId = 1 + (new Random().nextLong() & Long.MAX_VALUE) % 999999999999L;
            prefs.edit().putLong("user_id", userId).apply();
        }
        final TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString()), userId);
        Twitter.getSessionManager().setActiveSession(session);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("No email on this machine"));
            }
        });
    }
}
