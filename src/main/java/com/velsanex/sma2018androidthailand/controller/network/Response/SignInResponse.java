/*
 * Plain holder of a user key, error text and nickname, with no logic.
 */
package com.velsanex.sma2018androidthailand.controller.network.Response;

public class SignInResponse {
    public String userKey;
    public String error;
    public String nickname;
}
