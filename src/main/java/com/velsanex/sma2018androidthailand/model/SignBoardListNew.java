/*
 * Public-field holder for a billboardList of SignBoardNew items, which starts empty, plus error
 * text.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class SignBoardListNew {
    public List<SignBoardNew> billboardList = new ArrayList<SignBoardNew>();
    public String error;
}
