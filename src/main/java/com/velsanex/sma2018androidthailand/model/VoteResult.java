/*
 * Adds two ints, todayMyVoteCount and todayLimitVoteCount, to the boolean flag inherited from
 * Result. Both have accessors and stay 0 until set, and the empty constructor adds nothing.
 */
package com.velsanex.sma2018androidthailand.model;

public class VoteResult extends Result {

    int todayMyVoteCount;
    int todayLimitVoteCount;

    public VoteResult() {
    }

    public int getTodayMyVoteCount() {
        return todayMyVoteCount;
    }

    public void setTodayMyVoteCount(int todayMyVoteCount) {
        this.todayMyVoteCount = todayMyVoteCount;
    }

    public int getTodayLimitVoteCount() {
        return todayLimitVoteCount;
    }

    public void setTodayLimitVoteCount(int todayLimitVoteCount) {
        this.todayLimitVoteCount = todayLimitVoteCount;
    }
}
