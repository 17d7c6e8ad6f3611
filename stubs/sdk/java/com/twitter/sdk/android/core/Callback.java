// Stand-in for the Twitter Kit SDK (not the real SDK): result callback of the stand-in calls.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
