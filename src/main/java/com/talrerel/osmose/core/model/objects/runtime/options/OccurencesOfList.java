package com.talrerel.osmose.core.model.objects.runtime.options;

import com.google.common.base.Joiner;

import app.text.normalize.CommonUtils;

import app.function.Func2;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * a class to find or check rules about repetitions
 */
public class OccurencesOfList implements Serializable {
    private final Map<ItemAndTarget, ItemAndCount> occurences = new HashMap<>();
    private final Set<String> simplifiedElements = new HashSet<>();

    /**
     * add an itemAndTarget, remove duplication on multi target or null target
     * this will increase the counter for the target and item
     */
    private void addElement(ItemAndTarget itemAndTarget, int count, boolean ignoreNullTargetDuplication) {
        ItemAndCount itemCount = occurences.get(itemAndTarget);
        if (itemCount != null) {
            // On a repeat, the count is added and the item ids are merged into the first instance
            // stored under this key.
            itemCount.merge(itemAndTarget, count);
        } else {
            occurences.put(itemAndTarget, new ItemAndCount(count, itemAndTarget));
        }
        // Only the item name is recorded here, so the same item under several targets counts once
        // in size().
        simplifiedElements.add(itemAndTarget.itemValue);

        // A targeted entry is also counted under a null target with count 1, so rules can see
        // totals across targets.
        if (itemAndTarget.target != null && !ignoreNullTargetDuplication) {
            // add item with no target
            addElement(ItemAndTarget.fromTargetAndValue(null, itemAndTarget.itemValue, itemAndTarget.itemIds), 1, ignoreNullTargetDuplication);
        }
    }

    /**
     * build the occurence tree from a String list
     *
     * @param candidateList the list as a map <rawvalue, duplications count>
     * @return a new occurenceOfList initialised with values
     */
    public static OccurencesOfList fromCandidate(Map<String, Integer> candidateList) {
        OccurencesOfList res = new OccurencesOfList();
        for (Map.Entry<String, Integer> entry : candidateList.entrySet()) {
            String elem = entry.getKey();
            final Integer duplicationCount = entry.getValue();
            // Entries from raw data keep any target as given, with no extra null-target entry
            // added.
            res.addElement(ItemAndTarget.fromRawData(elem, null), duplicationCount, true);
        }
        return res;
    }

    public void addElementFromOptionable(ItemAndTarget elem) {
        addElement(elem, 1, false);
    }

    /**
     * get the occurence count for exact elem
     *
     * @param elem the searched element
     * @return the occurence count
     */
    public int countOf(ItemAndTarget elem) {
        final ItemAndCount res = occurences.get(elem);
        return res == null ? 0 : res.count;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OccurencesOfList)) return false;
        if (obj == this) return true;
        OccurencesOfList other = (OccurencesOfList) obj;
        // Sizes are compared over map entries; the per-entry counts are then checked.
        if (occurences.size() != other.occurences.size()) return false;
        final Collection<ItemAndCount> items = this.occurences.values();
        for (final ItemAndCount entry : items) {
            final ItemAndCount otherItem = other.occurences.get(entry.itemAndTarget);
            Integer otherthis = otherItem == null ? null : otherItem.count;
            if (otherthis == null || entry.count != otherthis) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash covers each entry's key and count, matching what equals compares.
        final Map<ItemAndTarget, Integer> counts = new HashMap<>();
        for (final ItemAndCount entry : occurences.values()) {
            counts.put(entry.itemAndTarget, entry.count);
        }
        return counts.hashCode();
    }

    /**
     * test if each element validate this predicate
     */
    public boolean isMatching(Func2<ItemAndTarget, Integer, Boolean> predicate) {
        for (ItemAndCount itemAndCount : occurences.values()) {
            if (!predicate.apply(itemAndCount.itemAndTarget, itemAndCount.count)) {
                return false;
            }
        }
        return true;
    }

    /**
     * the set of all items flatten.
     */
    public Set<String> simplifiedElements() {
        return simplifiedElements;
    }


    public int size() {
        return simplifiedElements.size();
    }

    @Override
    public String toString() {
        if (simplifiedElements.isEmpty()) {
            return "";
        } else {
            return com.google.common.base.Joiner.on("").join(simplifiedElements);
        }
    }


    public boolean validateRule(ItemAndTarget elem, SameItemsRule rule) {
        if (rule == SameItemsRule.NONE) return true;
        final ItemAndCount count = occurences.get(elem);
        // A missing entry means no occurrence, which is treated as satisfying every rule.
        if (count == null) return true; // no duplication

        final Set<Long> itemIds = count.itemAndTarget.itemIds;
        final int itemIdsSize = itemIds == null ? 0 : itemIds.size();

        if (rule == SameItemsRule.DIFFERENT_ITEMS) {
            // DIFFERENT_ITEMS passes when the entry is not repeated or at least two distinct item ids provided it.
            return count.count <= 1 || itemIdsSize > 1;
        } else {
            // otherwise : ensure no more than one item
            return itemIdsSize <= 1;
        }


    }

    public static class ItemAndCount implements Serializable {
        private final ItemAndTarget itemAndTarget;
        private int count;

        private ItemAndCount(int count, ItemAndTarget itemAndTarget) {
            this.count = count;
            this.itemAndTarget = itemAndTarget;
        }

        private void merge(ItemAndTarget itemAndTarget, int count) {
            this.count += count;
            if (itemAndTarget.itemIds != null) {
                if (this.itemAndTarget.itemIds == null) {
                    this.itemAndTarget.itemIds = new HashSet<>();
                }
                this.itemAndTarget.itemIds.addAll(itemAndTarget.itemIds);
            }
        }
    }
}
