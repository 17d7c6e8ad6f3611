/*
 * Wraps a list of SignBoardAD items; the list starts empty, but setResult can replace it with
 * null.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class SignBoardADList {

    List<SignBoardAD> result = new ArrayList<SignBoardAD>();

    public List<SignBoardAD> getResult() {
        return result;
    }

    public void setResult(List<SignBoardAD> result) {
        this.result = result;
    }
}
