// Stand-in for the Twitter Kit SDK (not the real SDK): the user fields the app reads.
package com.twitter.sdk.android.core.models;

public class User {
    public String name;
    public String screenName;
}
