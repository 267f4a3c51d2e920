package com.mirevel.amoledwallpapers.model;

import java.util.HashMap;

/**
 * Labels for the categories list by position. None are defined, so the map is empty.
 */
public class CategoryLabels {
    public static HashMap<Integer, String> getLabels() {
        return new HashMap<>();
    }
}
