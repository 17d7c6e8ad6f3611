/*
 * Holds one entry's poll standing: rank, vote percentage, attId, attCode, mvcCode, names, photo
 * and last registration time. Most fields go through getters and setters; attNameO and
 * attAlbumNameO are public instead. A second group, isAnimated, prevRank and prevRankVotePercent,
 * keeps a previous rank and percentage beside the current ones.
 */
package com.velsanex.sma2018androidthailand.model;

public class PollStatus {

    /**
     * rank starts at -1 while realRank starts at 0, so an instance whose rank was never set can be
     * told apart from one given a non-negative rank.
     */
    int rank = -1;
    int realRank = 0;
    int attId;
    /**
     * votePercent has no range check; setVotePercent stores any float exactly as given.
     */
    float votePercent;
    String mvcCode;
    String attName;
    public String attNameO;
    String attAlbumName;
    public String attAlbumNameO;
    String attPhoto;
    String attCode;
    long lastRegDate;

    /**
     * These three start as false, 0 and 0. The flag's setter is named setIsAnimated, while its
     * getter is named isAnimated.
     */
    boolean isAnimated = false;
    int prevRank = 0;
    float prevRankVotePercent = 0;

    public float getPrevRankVotePercent() {
        return prevRankVotePercent;
    }

    public int getPrevRank() {
        return prevRank;
    }

    public void setPrevRank(int prevRank) {
        this.prevRank = prevRank;
    }

    public void setPrevRankVotePercent(float prevRankVotePercent) {
        this.prevRankVotePercent = prevRankVotePercent;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    public int getRealRank() {
        return realRank;
    }

    public void setRealRank(int realRank) {
        this.realRank = realRank;
    }

    public String getAttCode() {
        return attCode;
    }

    public void setAttCode(String attCode) {
        this.attCode = attCode;
    }

    public String getMvcCode() {
        return mvcCode;
    }

    public void setMvcCode(String mvcCode) {
        this.mvcCode = mvcCode;
    }

    public float getVotePercent() {
        return votePercent;
    }

    public void setVotePercent(float votePercent) {
        this.votePercent = votePercent;
    }

    public long getLastRegDate() {
        return lastRegDate;
    }

    public void setLastRegDate(long lastRegDate) {
        this.lastRegDate = lastRegDate;
    }

    public int getAttId() {
        return attId;
    }

    public void setAttId(int attId) {
        this.attId = attId;
    }

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public String getAttAlbumName() {
        return attAlbumName;
    }

    public void setAttAlbumName(String attAlbumName) {
        this.attAlbumName = attAlbumName;
    }

    public String getAttPhoto() {
        return attPhoto;
    }

    public void setAttPhoto(String attPhoto) {
        this.attPhoto = attPhoto;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
