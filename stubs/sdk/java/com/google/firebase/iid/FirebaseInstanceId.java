// Stand-in for the Firebase Instance ID SDK (not the real SDK): no cloud here, so no push token is ever issued (getToken returns null).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
