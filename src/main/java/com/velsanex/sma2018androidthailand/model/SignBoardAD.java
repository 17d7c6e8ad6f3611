package com.velsanex.sma2018androidthailand.model;

/**
 * Element type of the older SignBoardADList, which no screen reads (screens use the *New
 * models), so it has no fields.
 */
public class SignBoardAD {
}
