/*
 * Holds a single userKey string behind a getter and setter.
 */
package com.velsanex.sma2018androidthailand.model;

public class UserAccount {

    String userKey;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
