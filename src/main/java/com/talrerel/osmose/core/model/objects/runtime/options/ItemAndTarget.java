/*
 * Parses and holds a composition entry as a target plus an item value, with a colon-free raw key
 * used as its identity. Instances come from the static factories, either from a "target:value"
 * string or from separate parts. Equality and the cached hash use only rawValue, so target,
 * itemValue and itemIds never affect map lookups; itemIds stays mutable so counters elsewhere can
 * merge item ids into a stored key.
 */
package com.talrerel.osmose.core.model.objects.runtime.options;

import com.google.common.base.Joiner;

import app.text.normalize.CommonUtils;
import utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * to simplify compositions, manage null target and raw data
 */
class ItemAndTarget implements Serializable {

    /**
     * composition target, can be null
     */
    public final String target;
    /**
     * simple value of the composition
     */
    public final String itemValue;
    /**
     * item and target value, considered as an Unique ID (null target and empty target are the same)
     */
    public final String rawValue;

    /**
     * Lazily filled by hashCode; stays valid because rawValue is final.
     */
    public Integer cachedHashcode;
    public Set<Long> itemIds;

    private ItemAndTarget(String sKey, String sValue, Set<Long> itemIds) {
        // The raw value is built before an empty target becomes null, so target "" and value "v"
        // give ":v", which cleans to "v", the same key as a null target.
        String rawValue = sKey == null ? sValue : sKey + ":" + sValue;
        if (sKey != null && sKey.isEmpty()) {
            sKey = null;
        }
        this.target = sKey;
        this.rawValue = cleanRawValue(rawValue);
        itemValue = sValue;
        this.itemIds = itemIds;
    }

    private ItemAndTarget(String raw, Set<Long> itemIds) {
        String raw1 = "";
        String target1 = null;
        String itemValue1 = "";

        if (raw != null) {
            raw1 = raw;
            final List<String> itemAndTarget = new ArrayList<>();
            // With two or more pieces, the first is the target and the second the item value;
            // later pieces reach only rawValue.
            StringUtils.splitInto(itemAndTarget, raw, ':');
            final int itemAndTargetSize = itemAndTarget.size();
            if (itemAndTargetSize == 1) {
                // no target
                target1 = null;
                itemValue1 = itemAndTarget.get(0);
            } else if (itemAndTargetSize >= 2) {
                target1 = itemAndTarget.get(0);
                itemValue1 = itemAndTarget.get(1);
            }
        }

        target = target1 != null && target1.isEmpty() ? null : target1;
        // A null raw input yields an empty rawValue and an empty itemValue.
        rawValue = cleanRawValue(raw1);
        itemValue = itemValue1;
        this.itemIds = itemIds;
    }

    /**
     * Splitting on ':' and joining with "" drops every colon, e.g. "t:v" becomes "tv".
     */
    private static String cleanRawValue(String rawValue) {
        final List<String> elements;
        if (rawValue == null) {
            elements = null;
        } else {
            elements = new ArrayList<>();
            StringUtils.splitInto(elements, rawValue, ':');
        }
        return com.google.common.base.Joiner.on("").join(elements);
    }

    /**
     * build a candidate from a QtyList entry.
     *
     * @param formatedRawValue    the configCandidate raw data as <target:value>
     * @param itemId              the item that provide this raw value
     * @return an itemAndTarget containing the raw String data.
     */
    public static ItemAndTarget fromRawData(String formatedRawValue, Long itemId) {
        // With no item id the set stays null rather than empty.
        Set<Long> itemIds = null;
        if (itemId != null) {
            itemIds = new HashSet<>();
            itemIds.add(itemId);
        }
        return new ItemAndTarget(formatedRawValue, itemIds);
    }

    public static ItemAndTarget fromTargetAndValue(String target, String value, Long itemId) {
        Set<Long> itemIds = null;
        if (itemId != null) {
            itemIds = new HashSet<>();
            itemIds.add(itemId);
        }
        return new ItemAndTarget(target, value, itemIds);
    }

    public static ItemAndTarget fromTargetAndValue(String target, String value, Set<Long> itemIds) {
        // Copies the given set, which must not be null, so later merges into this key leave the
        // caller's set untouched.
        return new ItemAndTarget(target, value, new HashSet<>(itemIds));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        ItemAndTarget other = (ItemAndTarget) o;
        // Comparing the cached hashes first rejects most unequal keys before the string
        // comparison.
        if (!CommonUtils.equalsNullable(hashCode(), other.hashCode())) return false;
        if (!CommonUtils.equalsNullable(rawValue, other.rawValue)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (cachedHashcode == null) {
            int hash = 0;
            hash = CommonUtils.combineHash(hash, rawValue);
            cachedHashcode = hash;
        }
        return cachedHashcode;
    }

    @Override
    public String toString() {
        return target + " : " + itemValue // Item Name
            + " (" + itemIds + ")";
    }
}
