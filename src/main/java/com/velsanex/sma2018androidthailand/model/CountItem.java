package com.velsanex.sma2018androidthailand.model;

/**
 * One choice of a count spinner; the spinner shows the number itself.
 */
public class CountItem {

    private final int count;

    public CountItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return String.valueOf(count);
    }
}
