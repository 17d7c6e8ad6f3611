/*
 * Holds one boolean result behind isResult and setResult; it defaults to false.
 */
package com.velsanex.sma2018androidthailand.model;

public class Result {

    boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
