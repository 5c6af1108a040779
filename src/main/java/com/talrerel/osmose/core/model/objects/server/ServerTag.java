/*
 * Models tags whose name may carry a category before its first '/', and groups tags that share a
 * category. ServerTag splits its name: categoryOrName takes the text before the first '/',
 * nameWhenCategorized the text after it, and both give "" for a null name. The part after the
 * slash is what ServerTag sorts and prints by. ServerTags gathers ServerTag instances of one
 * category, rejects any other, and sorts by the category and by the smallest position of its tags.
 * In simpleCompareTo, a ServerTag returns 1 against any other class and a ServerTags returns -1,
 * so groups come before single tags.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.Tag;

import app.text.normalize.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a tag; its name may carry a category before a '/'.
 */
public class ServerTag extends ServerTagBase implements Tag {
    private final long id;
    private final String name;
    private final int position;

    public ServerTag(long id, String name, Catalog catalog, int position)
    {
        super(catalog, ServerTagType.SIMPLE);
        this.id = id;
        this.name = name;
        this.position = position;
    }

    public String categoryOrName()
    {
        if (isCategorized()) {
            // Cuts at the first slash only: "Color/Red" gives "Color", and "A/B/C" gives "A".
            return name.substring(0, name.indexOf('/'));
        } else return name != null ? name : "";
    }

    public String displayableFullName() {
        if (isCategorized()) {
            // Replaces every slash, so "A/B/C" becomes "A : B : C".
            return name.replaceAll("/", " : ");
        } else return name != null ? name : "";
    }

    @Override
    public int hashCodeInternal()
    {
        int hash = 0;
        // Only the id feeds the hash; name and position are ignored.
        hash = CommonUtils.combineHash(hash, id);
        return hash;
    }

    @Override
    public long id() {
        return id;
    }

    public boolean isCategorized()
    {
        // A null name is never categorized, which keeps the substring calls in the other methods
        // off null.
        return name != null && name.contains("/");
    }

    @Override
    public String name() {
        return name;
    }

    public String nameWhenCategorized()
    {
        if (isCategorized()) {
            // Takes everything after the first slash: "Color/Red" gives "Red", "A/B/C" gives
            // "B/C", and "Color/" gives "", because the start index equals the length.
            String contentsAfter = name.substring(Math.min(name.indexOf('/') + 1, name.length()), name.length());
            return contentsAfter;
        } else {
            return name != null ? name : "";
        }
    }

    public int position()
    {
        return position;
    }

    @Override
    public int simpleCompareTo(ServerTagBase another)
    {
        // Requires the exact same class; against any other class, including ServerTags, it returns
        // 1.
        if (another.getClass().equals(getClass())) {
            int returnCompare = CommonUtils.compareStrings(sortingName(), another.sortingName());
            return returnCompare;
        }
        else return 1;
    }

    @Override
    public String sortingFamily()
    {
        return "";
    }

    @Override
    public String sortingName()
    {
        return nameWhenCategorized();
    }

    @Override
    public long sortingPosition()
    {
        return position;
    }

    @Override
    public String toString()
    {
        // A categorized tag prints without its category, for example "Red" for "Color/Red".
        return isCategorized() ? nameWhenCategorized() : name();
    }

    /**
     * Represents a set of tags sharing the same category.
     */
    public static class ServerTags extends ServerTagBase {
        private final String category;
        private final List<ServerTag> tags = new ArrayList<>();

        /**
         * The category comes from the first tag; for an uncategorized tag it is the whole name.
         */
        public ServerTags(ServerTag firstTag)
        {
            super(firstTag.catalog(), ServerTagType.CATEGORIZED);
            category = firstTag.categoryOrName();
            tags.add(firstTag);
        }

        public final void add(ServerTag ServerTag) {
            // Only tags whose prefix equals the category are added; a mismatch throws and leaves
            // the list unchanged.
            if (ServerTag.categoryOrName().equals(category)) {
                tags.add(ServerTag);
            } else throw new IllegalArgumentException("Trying to add a tag with a different category ! Category is " + ServerTag.categoryOrName() + ", should be : " + category);
        }

        public final String category() {
            return category;
        }


        @Override
        public int hashCodeInternal() {
            int hash = 0;
            hash = CommonUtils.combineHash(hash, category);
            // The list contents enter the hash, so adding a tag changes hashCodeInternal.
            hash = CommonUtils.combineHash(hash, tags);
            return hash;
        }

        @Override
        public int simpleCompareTo(ServerTagBase another)
        {
            // Returns -1 where ServerTag returns 1, so both sides agree that a group sorts first.
            if (another.getClass().equals(getClass())) {
                return CommonUtils.compareStrings(sortingName(), another.sortingName());
            } else return -1;
        }

        @Override
        public String sortingFamily()
        {
            return "";
        }

        @Override
        public String sortingName()
        {
            return category;
        }

        @Override
        public long sortingPosition()
        {
            // MIN_VALUE marks "nothing seen yet": for positions 5, 2 and 9 the first tag sets 5,
            // then 2 replaces it, and 2 is returned.
            int smallest = Integer.MIN_VALUE;

            for (ServerTag st : tags)
            {
                if (st.position() < smallest || smallest == Integer.MIN_VALUE) {
                    smallest = st.position();
                }
            }

            return smallest;
        }

        /**
         * Returns the live list rather than a copy, so outside changes affect hashCodeInternal and
         * sortingPosition.
         */
        public final List<ServerTag> tags() {
            return tags;
        }
    }

}
