/*
 * Hide and show callbacks; BaseActivity holds the top scroll fragment as one.
 */
package com.velsanex.sma2018androidthailand.view.base;

public interface OnTabAnimatedListener{
    void onAnimatedHide();
    void onAnimatedShow();
}
