/*
 * Abstract base for the items listed under a category, each tagged with a ChildType. Equality
 * needs the same concrete class and id, plus a subclass hook; the hash uses type and id. Ordering
 * works in tiers: same id and type compare as equal; children whose types differ and whose sorting
 * orders also differ are grouped by type; other pairs go through ItemSorting with the
 * subclass-chosen order, plus the parent's children sorting unless that is switched off.
 * prepareForCopy fills a temp object so a subclass can build a copy.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.category_child.ChildType;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.CommonUtils;

import java.io.Serializable;

abstract public class CategoryChild implements Serializable, Comparable<CategoryChild>, ItemSorting.Sortable {
    /* -------------------------------------------- Fields  ---------------------------------------------------------- */
    private final ChildType type;
    /**
     * Together with type, it identifies a child for equals, hashCode and compareTo.
     */
    private final long id;
    public final String name;
    private final long position;
    private final Catalog catalog;
    private final Category parent;
    /**
     * Lazily filled from the subclass's sortingOrder choice. If that choice is null, it stays null
     * and is asked for again on each comparison.
     */
    private SortingOrder cachedSorting;

    /**
     * Only goes from false to true, through disableParentSorting.
     */
    private boolean disableParentSorting = false;

    /* --------------------------------------------- Constructors  --------------------------------------------------- */
    public CategoryChild(final ChildType childType, final CategoryChildTempData categoryChildTempData) {
        // Set fields
        type = childType;
        // The type comes from the constructor argument, not from the temp data, so prepareForCopy
        // does not carry it.
        id = categoryChildTempData.id;
        name = categoryChildTempData.name;
        position = categoryChildTempData.position;
        catalog = categoryChildTempData.catalog;
        parent = categoryChildTempData.parent;
    }

    /**
     * Needs a non-null catalog. Defaults to NAME_ASC when the subclass returns no order.
     */
    private SortingOrder sortingOrderInternal() {
        if (cachedSorting == null) cachedSorting = sortingOrder(catalog.sorting());
        return cachedSorting == null ? SortingOrder.NAME_ASC : cachedSorting;
    }

    /* -------------------------------------------- Getters/Setters  ------------------------------------------------- */
    public final Catalog catalog() {
        return catalog;
    }

    /**
     * Makes comparisons ignore the parent category's children sorting.
     */
    public final void disableParentSorting() {
        disableParentSorting = true;
    }

    /**
     * Final, so subclasses change equality only through equalsInternal, after the class and id
     * checks pass.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) return false;
        // Requires the exact runtime class, so two different subclasses never compare equal.
        if (obj.getClass() != getClass()) return false;
        CategoryChild cc = (CategoryChild) obj;
        if (!CommonUtils.equalsNullable(this.id, cc.id)) return false;
        return equalsInternal(cc);
    }

    /**
     * Extra equality hook for subclasses. The default adds no condition, so id alone decides.
     */
    public boolean equalsInternal(final CategoryChild cc) {
        return true;
    }

    /**
     * Combines type then id. Equal objects share class and id, so they hash the same.
     */
    @Override
    public final int hashCode() {
        return CommonUtils.combineHash(CommonUtils.combineHash(0, type), id);
    }

    abstract public boolean isHighlighted();

    abstract public String mainPhoto();

    abstract public String name();

    public final long id() {
        return id;
    }

    public final Category parent() {
        return parent;
    }

    /**
     * Copies id, name, position, parent and catalog into the temp data. The caller supplies the
     * type when it builds the copy.
     */
    public void prepareForCopy(final CategoryChildTempData categoryChildTempData) {
        categoryChildTempData.id = this.id;
        categoryChildTempData.name = this.name;
        categoryChildTempData.position = this.position;
        categoryChildTempData.parent = this.parent;
        categoryChildTempData.catalog = this.catalog;
    }

    /**
     * Defaults to no schematic photo; subclasses may override this.
     */
    public String schematicPhoto() {
        return null;
    }

    /**
     * Each subclass chooses which order in the catalog's ItemSorting applies to it.
     */
    abstract public SortingOrder sortingOrder(final ItemSorting itemSorting);

    @Override
    public String sortingFamily() {
        return "";
    }

    /**
     * Uses the name() accessor, so an override of it changes the sort key, not the public name
     * field.
     */
    @Override
    public final String sortingName() {
        return name();
    }

    @Override
    public long sortingPosition() {
        return position;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public final ChildType type() {
        return this.type;
    }

    /* -------------------------------------------- Interfaces -------------------------------------------------------- */
    @Override
    public int compareTo(final CategoryChild other) {
        // The id decides first; the type is only used to split equal ids.
        int comparison = CommonUtils.compareNullable(this.id, other.id);

        // Same id but a different type gives the type comparison, which then goes through the
        // sorting below.
        if (comparison == 0) {
            comparison = CommonUtils.compareNullable(this.type, other.type);
        }

        // Only distinct children are sorted. Identical id and type return 0 at once.
        if (comparison != 0) {
            SortingOrder sortingOrder = sortingOrderInternal();
            // Example: a child using NAME_ASC and a child of another type using a different order
            // cannot share one order, so the result becomes the type comparison and they are
            // grouped by type.
            if (!sortingOrder.equals(other.sortingOrderInternal()) && !this.type.equals(other.type)) {
                sortingOrder = null;
                comparison = CommonUtils.compareNullable(this.type, other.type);
            }

            // A null order here means the type grouping above has already decided the result.
            if (sortingOrder != null) {
                int sortComparison;
                // Without a parent, or with parent sorting disabled, only the child's own order is
                // used.
                if (disableParentSorting || parent == null) {
                    sortComparison = ItemSorting.compare(this, other, sortingOrder);
                } else {
                    sortComparison = ItemSorting.compare(this, other, sortingOrder, this.parent.childrenSorting());
                }
                // A tie in the sort keys falls back to the id or type comparison.
                if (sortComparison != 0) {
                    return sortComparison;
                }
            }
        }

        return comparison;
    }

    /* --------------------------------------------- Category Child Temp Data Object  ----------------------------- */
    abstract public static class CategoryChildTempData {
        /**
         * Shared fields that subclasses' temp objects fill before calling the constructor.
         */
        public long id;
        /**
         * Starts empty instead of null, so a child with no parsed name still has a string name.
         */
        public String name = "";
        public long position;
        public Catalog catalog;
        public Category parent;
    }
}
