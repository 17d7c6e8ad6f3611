/*
 * Public-field variant of CheckoutResult that holds a single coinValue and has no constructor.
 */
package com.velsanex.sma2018androidthailand.model;

public class CheckoutResultNew {

    public int coinValue;
}
