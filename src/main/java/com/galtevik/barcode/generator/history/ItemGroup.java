/*
 * Holds a titled list of timed items under a key, and treats two groups as equal when their keys
 * match, whatever their titles or items.
 */
package com.galtevik.barcode.generator.history;

import com.galtevik.barcode.generator.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemGroup implements Serializable {
    private String title;
    private String key;
    private ArrayList<TimedItem> items;

    public ItemGroup(String title, String key, ArrayList<TimedItem> items) {
        this.title = title;
        this.key = key;
        // The list is stored as passed and returned by getItems, so callers share and mutate it.
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<TimedItem> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other instanceof ItemGroup && StringUtils.equalsNullSafe(key, ((ItemGroup) other).getKey());
    }

    @Override
    public int hashCode() {
        // A null key falls back to the identity hash.
        return key == null ? super.hashCode() : key.hashCode();
    }
}
