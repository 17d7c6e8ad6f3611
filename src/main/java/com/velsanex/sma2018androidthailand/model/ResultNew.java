/*
 * Public-field holder for an osType string and an error string.
 */
package com.velsanex.sma2018androidthailand.model;

public class ResultNew {
    public String osType;
    public String error;
}
