/*
 * Plain public-field holder for brdId, link, title, accentYn and a long regDate.
 */
package com.velsanex.sma2018androidthailand.model;

public class BoardModelNew {
    public long brdId;
    public String link;
    public String title;
    public String accentYn;
    public long regDate;
}
