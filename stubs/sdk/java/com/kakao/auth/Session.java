// Stand-in for the Kakao SDK (not the real SDK): open() signs in this machine's local stand-in account (an id kept in app preferences) and tells every added callback on the main thread; callbacks stay added, as in the real SDK.
package com.kakao.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Session {
    private static final Session current = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private long userId = 0;

    public static Session getCurrentSession() {
        return current;
    }

    /** The local account id once opened, 0 before. */
    public long getUserId() {
        return userId;
    }

    public boolean checkAndImplicitOpen() {
        return userId != 0;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void open(AuthType authType, Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("kakao_stand_in", Activity.MODE_PRIVATE);
        long id = prefs.getLong("user_id", 0);
        if (id == 0) {
            id = 1 + (new Random().nextLong() & Long.MAX_VALUE) % 9999999999L;
            prefs.edit().putLong("user_id", id).apply();
        }
        userId = id;
        final List<ISessionCallback> targets = new ArrayList<ISessionCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : targets)
                    callback.onSessionOpened();
            }
        });
    }
}
