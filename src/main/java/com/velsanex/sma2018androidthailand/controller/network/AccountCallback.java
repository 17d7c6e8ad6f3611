/*
 * Callback that reports a successful sign-in, or a failure with any number of detail objects.
 */
package com.velsanex.sma2018androidthailand.controller.network;

public interface AccountCallback {
    void onSuccessSignIn();
    void onFailSignIn(Object... object);
}
