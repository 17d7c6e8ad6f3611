/*
 * Holds a user's coinValue, voteValue and nickname behind getters and setters; the ints default to
 * 0 and nickname defaults to null until set.
 */
package com.velsanex.sma2018androidthailand.model;

public class UserInfo {

    int coinValue;
    int voteValue;
    String nickname;

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public int getVoteValue() {
        return voteValue;
    }

    public void setVoteValue(int voteValue) {
        this.voteValue = voteValue;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
