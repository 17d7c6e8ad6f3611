/*
 * Holds a public list of BoardModelNew items that starts as an empty ArrayList.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class BoardModelListNew {

    public List<BoardModelNew> items = new ArrayList<BoardModelNew>();
}
