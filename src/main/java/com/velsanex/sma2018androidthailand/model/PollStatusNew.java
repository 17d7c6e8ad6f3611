/*
 * Public-field ranking row with three name variants and three album variants; rank and aboveRank
 * are boxed and may be null, while both percentiles default to 0.
 */
package com.velsanex.sma2018androidthailand.model;

public class PollStatusNew {
    public Integer rank;
    public String artistCode;
    public Integer aboveRank;
    public String photoURL;
    public String name;
    public String name_english;
    public String name_chinese;
    public String albumName;
    public String albumName_english;
    public String albumName_chinese;
    public float percentile;
    public float aboveRankpercentile;
    public boolean isAnimated = false;
}
