/*
 * Implements the callback by only storing what each path receives, so a caller can read the
 * outcome later through the getters.
 */
package com.velsanex.sma2018androidthailand.controller.network;

public class NetworkCallbackImpl<T> implements NetworkCallback<T> {

    String fullResult;
    T contentResponse;

    NetworkController.NetworkError error;
    Throwable throwable;

    /**
     * Error and throwable are left as they were, so after a failure followed by a success both
     * sets of fields hold values.
     */
    public void onSuccess(String fullResult, T contentResponse) {
        setFullResult(fullResult);
        setContentResponse(contentResponse);
    }

    /**
     * Earlier success fields are likewise kept, so checking error for null is how a reader tells a
     * failure apart.
     */
    public void onFail(NetworkController.NetworkError error, Throwable throwable) {
        setError(error);
        setThrowable(throwable);
    }

    public String getFullResult() {
        return fullResult;
    }

    public void setFullResult(String fullResult) {
        this.fullResult = fullResult;
    }

    public T getContentResponse() {
        return contentResponse;
    }

    public void setContentResponse(T contentResponse) {
        this.contentResponse = contentResponse;
    }

    public NetworkController.NetworkError getError() {
        return error;
    }

    public void setError(NetworkController.NetworkError error) {
        this.error = error;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
