/*
 * Extends Result with a public nickname, error text and boxed vote counts, all of which stay null
 * until assigned.
 */
package com.velsanex.sma2018androidthailand.model;

public class VoteResultNew extends Result {
    public String nickname;
    public Integer remainVote;
    public Integer todayVote;
    public Integer maxVote;
    public Integer voteValue;
    public String error;
}
