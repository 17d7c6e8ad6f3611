/*
 * Public-field holder that pairs a versionName string with an int versionCode.
 */
package com.velsanex.sma2018androidthailand.model;

public class VersionInfoNew {
    public String versionName;
    public int versionCode;
}
