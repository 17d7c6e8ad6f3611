// Stand-in for the Twitter Kit SDK (not the real SDK): the user fields the app reads.
package com.twitter.sdk.android.core.models;

public class User {
    public final String name;
    public final String screenName;

    public User(String name, String screenName) {
        this.name = name;
        this.screenName = screenName;
    }
}
