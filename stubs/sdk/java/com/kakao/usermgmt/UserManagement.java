// Stand-in for the Kakao SDK (not the real SDK): requestMe answers, on the main thread, the local stand-in account of the open session (or session closed).
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {
    public static void requestMe(final MeResponseCallback callback) {
        final long userId = Session.getCurrentSession().getUserId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == 0)
                    callback.onSessionClosed(new ErrorResult("session is not open"));
                else
                    callback.onSuccess(new UserProfile(userId));
            }
        });
    }
}
