/*
 * Wraps a list of BoardModel items behind a getter and setter; the list starts empty, but
 * setResult can replace it with null.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class BoardModelList {

    List<BoardModel> result = new ArrayList<BoardModel>();

    public List<BoardModel> getResult() {
        return result;
    }

    public void setResult(List<BoardModel> result) {
        this.result = result;
    }
}
