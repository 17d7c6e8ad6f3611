/*
 * Holds a single public error string and nothing else.
 */
package com.velsanex.sma2018androidthailand.model;

public class SimpleResult {
    public String error;
}
