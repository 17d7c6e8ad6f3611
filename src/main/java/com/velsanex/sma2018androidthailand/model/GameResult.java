/*
 * Holds three ints, gameCount, coinValue and gameResult, behind getters and setters. The
 * no-argument constructor zeroes all three, the same values an int field would get by default, so
 * every getter on a fresh instance returns 0.
 */
package com.velsanex.sma2018androidthailand.model;

public class GameResult {

    int gameCount;
    int coinValue;
    int gameResult;

    public GameResult() {
        gameCount = 0;
        coinValue = 0;
        gameResult = 0;
    }

    public int getGameCount() {
        return gameCount;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public int getGameResult() {
        return gameResult;
    }

    public void setGameResult(int gameResult) {
        this.gameResult = gameResult;
    }
}
