/*
 * Holds a list of PollStatus entries together with a long current value and a lastPossibleVoteDate
 * string. The list starts empty rather than null, but setResult stores whatever reference it
 * receives, so passing null makes getResult return null.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class PollStatusList {

    long current;
    String lastPossibleVoteDate;

    List<PollStatus> result = new ArrayList<PollStatus>();

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public String getLastPossibleVoteDate() {
        return lastPossibleVoteDate;
    }

    public void setLastPossibleVoteDate(String lastPossibleVoteDate) {
        this.lastPossibleVoteDate = lastPossibleVoteDate;
    }

    public List<PollStatus> getResult() {
        return result;
    }

    public void setResult(List<PollStatus> result) {
        this.result = result;
    }
}
