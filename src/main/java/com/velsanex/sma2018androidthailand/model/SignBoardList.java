/*
 * Wraps a list of SignBoard items; the list starts empty, but setResult can replace it with null.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class SignBoardList {

    List<SignBoard> result = new ArrayList<SignBoard>();

    public List<SignBoard> getResult() {
        return result;
    }

    public void setResult(List<SignBoard> result) {
        this.result = result;
    }
}
