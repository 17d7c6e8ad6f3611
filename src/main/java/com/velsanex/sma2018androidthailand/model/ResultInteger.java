/*
 * Holds one int result behind a getter and setter; it defaults to 0.
 */
package com.velsanex.sma2018androidthailand.model;

public class ResultInteger {

    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
