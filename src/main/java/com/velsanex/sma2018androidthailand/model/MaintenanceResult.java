package com.velsanex.sma2018androidthailand.model;

import java.util.Map;

/**
 * active defaults to false. message is a map, so callers pick the text by key.
 */
public class MaintenanceResult {
    public Map<String, String> message;
    public String web;
    public boolean active;
}
