/*
 * Holds one catalog category sent by the server: ids, names, item counts, links to its catalog and
 * parent, and a set of children filled in after construction. Equality and hashing use only the
 * id. Ordering is tiered: categories with the same id compare as equal, and others are ordered by
 * the catalog's category sorting, refined by the parent's children sorting when both share a
 * parent. The photo and the child set are the only state that changes after construction.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;
import app.text.normalize.PhotoStyle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Category object: stores the data about category. This data comes from the server
 * </p>
 *
 */
public class Category implements Serializable, Comparable<Category>, PhotoableSingle, ItemSorting.Sortable {

    /* ----------------------------------------- Constants  --------------------------------------------------------- */
    /**
     * The root category identification
     */
    public final static long CATEGORY_ROOT_ID = -1L;

    /* ----------------------------------------- Fields  ------------------------------------------------------------ */
    private final long id;
    /**
     * Only this field and the constructor inputs are public; the rest are read through accessors.
     */
    public final String reference;
    private final String name;
    private final long parentId;
    private final int furnitureCount;
    private final int captureCount;
    private final boolean isMainCategory;
    private final Catalog catalog;
    private final Category parent;
    private final long position;
    private final String shortName;
    private final String subtitle;
    private final PhotoStyle photoStyle;
    private final ParametricEntryPoint parametricEntryPoint;
    private final SortingOrder childrenSorting;
    private final String url;

    /**
     * Attached after construction through setPhoto, so it is null until then.
     */
    private Photo photo;
    /**
     * Filled on first use from the catalog's category sorting. If the catalog gives none, it stays
     * null and is read again on the next call.
     */
    private SortingOrder cachedSorting;
    /**
     * Children are added after construction. As a HashSet keyed by Category equality, a child with
     * an id already present is not added twice.
     */
    private final Set<Category> categoryChildren = new HashSet<>();

    /* --------------------------------------- Constructors  -------------------------------------------------------- */
    public Category(final CategoryTempData categoryTempData) {
        // Set fields
        this.id = categoryTempData.id;
        this.reference = categoryTempData.reference;
        this.name = categoryTempData.name;
        this.parentId = categoryTempData.parentId;
        this.furnitureCount = categoryTempData.furnitureCount;
        this.captureCount = categoryTempData.captureCount;
        this.isMainCategory = categoryTempData.isMainCategory;
        this.catalog = categoryTempData.catalog;
        this.parent = categoryTempData.parent;
        this.position = categoryTempData.position;
        this.shortName = categoryTempData.shortName;
        this.subtitle = categoryTempData.subtitle;
        this.photoStyle = categoryTempData.photoStyle;
        this.parametricEntryPoint = categoryTempData.parametricEntryPoint;
        this.childrenSorting = categoryTempData.childrenSorting;
        this.url = categoryTempData.url;
    }

    /**
     * Needs a non-null catalog. Falls back to NAME_ASC when the catalog has no category sorting.
     */
    private SortingOrder sortingOrder() {
        if (cachedSorting == null) cachedSorting = catalog.sorting().categories;
        return cachedSorting == null ? SortingOrder.NAME_ASC : cachedSorting;
    }
    /* -------------------------------------------- Getters/Setters  ------------------------------------------------- */
    public void addCategoryChildren(final Collection<Category> children) {
        // Children whose id is already in the set are dropped by the HashSet.
        this.categoryChildren.addAll(children);
    }

    public Catalog catalog() {
        return catalog;
    }

    /**
     * Returns the live set, so changes made through it change this category.
     */
    public Set<Category> categoryChildren() {
        return categoryChildren;
    }

    public SortingOrder childrenSorting() {
        return childrenSorting;
    }

    /**
     * Matches on id alone and only for objects whose class is exactly Category, so a subclass
     * instance never equals one.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = false;

        if (obj != null && obj.getClass() == Category.class) {
            final Category category = (Category) obj;
            isEqual = category.id() == id();
        }
        return isEqual;
    }

    /**
     * Tags files with the type "category" and this id for photo lookup.
     */
    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>("category", id());
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public long getPosition() {
        return position;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Zero or a negative count both count as no captures.
     */
    public boolean hasCaptures() {
        return captureCount > 0;
    }

    /**
     * Example: 0 furniture and 2 captures gives 2 > 0, so true.
     */
    public boolean hasChildItems() {
        return furnitureCount + captureCount > 0;
    }

    public boolean hasFurnitures() {
        return furnitureCount > 0;
    }

    /**
     * True only for exactly one furniture and no captures; 1 furniture and 1 capture gives false.
     */
    public boolean hasSingleFurniture() {
        return furnitureCount == 1 && captureCount <= 0;
    }

    /**
     * A null or empty url both count as no url.
     */
    public boolean hasUrl() {
        return url != null && !url.isEmpty();
    }

    /**
     * Hashes the id alone, in line with equals.
     */
    @Override
    public int hashCode() {
        return CommonUtils.combineHash(0, id);
    }

    public long id() {
        return id;
    }

    public boolean isMainCategory() {
        return this.isMainCategory;
    }

    public ParametricEntryPoint parametricEntryPoint() {
        return parametricEntryPoint;
    }

    public Category parent() {
        return parent;
    }

    @Override
    public Photo photo() {
        return this.photo;
    }

    /**
     * Combines the catalog-wide category photo style with this category's own style.
     */
    public PhotoStyle photoStyle() {
        return PhotoStyle.from(this.catalog.categoryPhotoStyle(), this.photoStyle);
    }

    @Override
    public void setPhoto(final Photo photo) {
        this.photo = photo;
    }

    /**
     * An empty family and a zero price leave name and position as the keys ItemSorting can use.
     */
    @Override
    public String sortingFamily() {
        return "";
    }

    @Override
    public String sortingName() {
        return name;
    }

    @Override
    public long sortingPosition() {
        return position;
    }

    @Override
    public BigDecimal sortingPrice() {
        return BigDecimal.ZERO;
    }

    public String url() {
        return url;
    }

    /* ------------------------------------------ Interfaces ---------------------------------------------------------- */
    @Override
    public int compareTo(final Category other) {
        // Compare ids
        int comparison = CommonUtils.compareNullable(id, other.id);

        // Equal ids skip the sort rules and return 0, which keeps ordering in line with equals.
        if (comparison != 0) {
            int sortComparison;

            // Les comparaison avec des parents null doivent être simples (tri sur base du SortingOrder).
            if (parent != null) {

                // Compare categories' parents
                sortComparison = CommonUtils.compareNullable(parent, other.parent);
                // Different parents make the parent comparison the result, so categories are
                // grouped by parent before they are sorted among siblings.
                if (sortComparison == 0) { // ok, have the same parent so we can do some sorting now
                    // Siblings are ordered by the catalog sorting, with the shared parent's
                    // children sorting passed as well.
                    sortComparison = ItemSorting.compare(this, other, sortingOrder(), parent.childrenSorting());
                }

            } else {
                // Root-level categories have no parent sorting, so only the catalog order applies.
                sortComparison = ItemSorting.compare(this, other, sortingOrder());
            }
            // When the sort keys tie, the id comparison below is the tiebreaker. Example: ids 3
            // and 5 with equal sort keys order by id.
            if (sortComparison != 0) return sortComparison;
        }

        // Only reached with a tie or equal ids; it then returns the raw id comparison.
        return comparison;
    }

    /* --------------------------------------------- Category Temp Data Object  ----------------------------------- */
    public static class CategoryTempData {
        /**
         * Mutable holder filled by the parser and then passed once to the Category constructor.
         */
        public long id;
        public String reference;
        public String name;
        public long parentId;
        public int furnitureCount;
        public int captureCount;
        public boolean isMainCategory;
        public Catalog catalog;
        public Category parent;
        public long position;
        public String shortName;
        public String subtitle;
        public PhotoStyle photoStyle;
        public ParametricEntryPoint parametricEntryPoint;
        public SortingOrder childrenSorting;
        public String url;
    }
}
