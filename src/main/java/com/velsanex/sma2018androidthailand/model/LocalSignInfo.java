/*
 * A plain holder of the sign-in type, user id and access token, with one getter and one setter for
 * each. Every field stays null until it is set, and nothing checks the values.
 */
package com.velsanex.sma2018androidthailand.model;

import com.velsanex.sma2018androidthailand.controller.network.SNSType;

/**
 * The stored sign-in used to sign in again at launch.
 */
public class LocalSignInfo {

    private SNSType type;
    private String userId;
    private String accessToken;

    public SNSType getType() {
        return type;
    }

    public void setType(SNSType type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
