/*
 * Holds one userKey string; the inner class Key is empty and has no members.
 */
package com.velsanex.sma2018androidthailand.model;

public class UserKey {
    String userKey;

    public UserKey() {
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    class Key {
    }
}
