/*
 * Public-field holder for a result flag, resultMsg, myAmount and maxAmount.
 */
package com.velsanex.sma2018androidthailand.model;

public class ValidateResult {
    public boolean result;
    public String resultMsg;
    public int myAmount;
    public int maxAmount;
}
