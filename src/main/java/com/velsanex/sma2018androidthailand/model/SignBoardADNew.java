/*
 * Adds link fields, showOrder and userName to the contents, imagePath and nickname inherited from
 * SignBoardNew.
 */
package com.velsanex.sma2018androidthailand.model;

public class SignBoardADNew extends SignBoardNew {
    public String linkType;
    public String link;
    public int showOrder;
    public String userName;
}
