/*
 * Carries the same four checkout values as CheckoutInfo, as public fields without accessors.
 */
package com.velsanex.sma2018androidthailand.model;

public class CheckoutInfoNew {

    public String lastCkDate;

    public int coinValue;
    public int ckCount;
    public long current;
}
