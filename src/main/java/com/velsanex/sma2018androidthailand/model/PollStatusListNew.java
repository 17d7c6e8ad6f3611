/*
 * Public-field holder for PollStatusNew items and surrounding data; remainDays, inAppIsActive and
 * isToday are boxed types, so they may be null.
 */
package com.velsanex.sma2018androidthailand.model;

import java.util.ArrayList;
import java.util.List;

public class PollStatusListNew {
    public String endDate;
    public String category;
    public Integer remainDays;
    public Boolean inAppIsActive;
    public Boolean isToday;
    public List<PollStatusNew> items = new ArrayList<PollStatusNew>();
    public String error;
}
