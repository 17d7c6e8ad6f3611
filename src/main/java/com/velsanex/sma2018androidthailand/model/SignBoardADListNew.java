/*
 * Holds a public adBillboardList of SignBoardADNew items, initialised to an empty list.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class SignBoardADListNew {
    public List<SignBoardADNew> adBillboardList = new ArrayList<SignBoardADNew>();
}
