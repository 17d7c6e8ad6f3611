/*
 * Generic callback whose success path carries raw text plus typed content.
 */
package com.velsanex.sma2018androidthailand.controller.network;

public interface NetworkCallback<T> {
    void onSuccess(String fullResult, T contentResponse);
    void onFail(NetworkController.NetworkError error, Throwable throwable);
}
