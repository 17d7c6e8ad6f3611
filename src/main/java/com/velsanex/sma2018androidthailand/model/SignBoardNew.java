/*
 * Public-field holder for contents, imagePath and nickname, which SignBoardADNew extends.
 */
package com.velsanex.sma2018androidthailand.model;

public class SignBoardNew {
    public String contents;
    public String imagePath;
    public String nickname;
}
