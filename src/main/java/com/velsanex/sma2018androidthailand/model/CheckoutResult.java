/*
 * Holds one coinValue behind a getter and setter; the constructor sets it to zero, which matches
 * Java's default for an int.
 */
package com.velsanex.sma2018androidthailand.model;

public class CheckoutResult {

    int coinValue;

    public CheckoutResult() {
        coinValue = 0;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }
}
