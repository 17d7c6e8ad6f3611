/*
 * Holds a list of PollRecord entries, which stays null until assigned, plus error text.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.List;

public class VoteHistory {
    public List<PollRecord> result;
    public String error;
}
