/*
 * Public-field variant of UserInfo that adds a billboardYn string.
 */
package com.velsanex.sma2018androidthailand.model;

public class UserInfoNew {
    public int coinValue;
    public int voteValue;
    public String nickname;
    public String billboardYn;
}
