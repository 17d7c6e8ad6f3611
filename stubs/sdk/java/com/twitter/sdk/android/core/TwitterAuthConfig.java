// Stand-in for the Twitter Kit SDK (not the real SDK): the consumer key and secret are never checked or kept here.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
