// Stand-in for the Twitter Kit SDK (not the real SDK): the token of a local stand-in session.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }
}
