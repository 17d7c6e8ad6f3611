package com.velsanex.sma2018androidthailand;

/**
 * Result of a background step: error is null or empty on success, else the text to show.
 */
public interface SimpleCallBack {
    void onResult(String error);
}
