// Stand-in for the Facebook SDK (not the real SDK): result callback of the stand-in login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
