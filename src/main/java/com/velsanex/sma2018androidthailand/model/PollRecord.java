/*
 * Holds one history record and turns it into a display line through getMessage. The typeDetail
 * value picks the format: fixed resource texts for CON and IAB, a nickname-prefixed text for GIT,
 * the event memo or a default for ENT, and a category title plus a name for VOT. The other fields
 * are plain accessors, and localTime is public and not used here.
 */
package com.velsanex.sma2018androidthailand.model;

import com.velsanex.sma2018androidthailand.R;
import com.renvenix.common.AndroidUtilities;

public class PollRecord {

    /**
     * These codes are compared against typeDetail in getMessage; TYPE_BBD has no branch there, so
     * a BBD record yields an empty string.
     */
    static final String TYPE_COIN = "CON";
    static final String TYPE_IAB = "IAB";
    static final String TYPE_GIT = "GIT";
    static final String TYPE_ENT = "ENT";
    static final String TYPE_VOT = "VOT";
    static final String TYPE_BBD = "BBD";

    String hisType;
    int voteValue;
    String friendNickname;
    String mvcCode;
    String typeDetail; // CON, IAB, GIT, ENT, VOT, BBD
    String attName;
    String eventMemo;
    long regDate;
    public String localTime;

    /**
     * typeDetail must be non-null because equals is called on it, and any code that matches no
     * branch returns an empty string.
     */
    public String getMessage() {
        StringBuilder sb = new StringBuilder();

        if (typeDetail.equals(TYPE_COIN)) {
            sb.append(AndroidUtilities.getString(R.string.txt_record_value_0));
        } else if (typeDetail.equals(TYPE_IAB)) {
            sb.append(AndroidUtilities.getString(R.string.txt_record_value_1));
        } else if (typeDetail.equals(TYPE_GIT)) {
            sb.append("(");
            sb.append(friendNickname);
            sb.append(") ");
            // Only an exact "M" selects the first text; any other hisType takes the else branch.
            // hisType must be non-null at this point.
            if (hisType.equals("M")) {
                sb.append(AndroidUtilities.getString(R.string.txt_record_value_2));
            } else {
                sb.append(AndroidUtilities.getString(R.string.txt_record_value_3));
            }
        } else if (typeDetail.equals(TYPE_ENT)) {
            // A memo that is null, empty or only whitespace falls back to the default resource
            // text; otherwise the memo is shown as stored, untrimmed.
            if (eventMemo == null || eventMemo.trim().length() == 0) {
                sb.append(AndroidUtilities.getString(R.string.txt_record_value_4));
            } else {
                sb.append(eventMemo);
            }
        } else if (typeDetail.equals(TYPE_VOT)) {
            // Produces "[title] <attName> " followed by the resource text. For example, mvcCode
            // "POP" puts the PopularAward title in the brackets. mvcCode must be non-null because
            // RankingCategory.getValue calls compareTo on it.
            sb.append("[");
            sb.append(RankingCategory.getValue(mvcCode).title);
            sb.append("] ");
            sb.append("<");
            sb.append(attName);
            sb.append("> ");
            sb.append(AndroidUtilities.getString(R.string.txt_record_value_5));
        }

        return sb.toString();
    }

    public int getVoteValue() {
        return voteValue;
    }

    public void setVoteValue(int voteValue) {
        this.voteValue = voteValue;
    }

    public String getHisType() {
        return hisType;
    }

    public void setHisType(String hisType) {
        this.hisType = hisType;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(String typeDetail) {
        this.typeDetail = typeDetail;
    }

    public String getFriendNickname() {
        return friendNickname;
    }

    public void setFriendNickname(String friendNickname) {
        this.friendNickname = friendNickname;
    }

    public String getMvcCode() {
        return mvcCode;
    }

    public void setMvcCode(String mvcCode) {
        this.mvcCode = mvcCode;
    }

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public String getEventMemo() {
        return eventMemo;
    }

    public void setEventMemo(String eventMemo) {
        this.eventMemo = eventMemo;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }
}
