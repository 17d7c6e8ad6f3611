/*
 * Holds checkout state through getters and setters: lastCkDate as a string, coinValue and ckCount
 * as ints, and current as a long. The fields are package-private, so code outside the model
 * package reaches them only through the accessors.
 */
package com.velsanex.sma2018androidthailand.model;

public class CheckoutInfo {

    String lastCkDate;

    int coinValue;
    int ckCount;
    long current;

    public String getLastCkDate() {
        return lastCkDate;
    }

    public void setLastCkDate(String lastCkDate) {
        this.lastCkDate = lastCkDate;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public int getCkCount() {
        return ckCount;
    }

    public void setCkCount(int ckCount) {
        this.ckCount = ckCount;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }
}
