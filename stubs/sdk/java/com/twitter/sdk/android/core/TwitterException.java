// Stand-in for the Twitter Kit SDK (not the real SDK): error reported by the stand-in calls.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
