package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.SortingOrder;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The catalog's sorting orders, one per kind of item; a null order means the catalog gives none
 * and the item picks its own fallback.
 */
public class ItemSorting implements Serializable {

    /** What an item exposes to be sorted by {@link #compare}. */
    public interface Sortable {
        String sortingName();

        String sortingFamily();

        long sortingPosition();

        BigDecimal sortingPrice();
    }

    /** The orders as read from the catalog data, before the catalog is built. */
    public static class ItemSortingTempData implements Serializable {
        public SortingOrder categories;
        public SortingOrder furnitureVariants;
        public SortingOrder zones;
        public SortingOrder assemblyLocations;
        public SortingOrder shades;
        public SortingOrder accessories;
        public SortingOrder shadeCategories;
        public SortingOrder accessoryCategories;
        public SortingOrder dressingThemes;
        public SortingOrder assemblyThemes;
        public SortingOrder serverCaptures;
        public SortingOrder videos;
    }

    public final SortingOrder categories;
    public final SortingOrder furnitureVariants;
    public final SortingOrder zones;
    public final SortingOrder assemblyLocations;
    public final SortingOrder shades;
    public final SortingOrder accessories;
    public final SortingOrder shadeCategories;
    public final SortingOrder accessoryCategories;
    public final SortingOrder dressingThemes;
    public final SortingOrder assemblyThemes;
    public final SortingOrder serverCaptures;
    public final SortingOrder videos;

    public ItemSorting(final ItemSortingTempData tempData) {
        this.categories = tempData.categories;
        this.furnitureVariants = tempData.furnitureVariants;
        this.zones = tempData.zones;
        this.assemblyLocations = tempData.assemblyLocations;
        this.shades = tempData.shades;
        this.accessories = tempData.accessories;
        this.shadeCategories = tempData.shadeCategories;
        this.accessoryCategories = tempData.accessoryCategories;
        this.dressingThemes = tempData.dressingThemes;
        this.assemblyThemes = tempData.assemblyThemes;
        this.serverCaptures = tempData.serverCaptures;
        this.videos = tempData.videos;
    }

    /**
     * The parent's order for its children wins over the given order, unless it is null or
     * DEFAULT.
     */
    public static int compare(
        final Sortable a,
        final Sortable b,
        final SortingOrder order,
        final SortingOrder parentOrder) {
        if (parentOrder != null && parentOrder != SortingOrder.DEFAULT) {
            return compare(a, b, parentOrder);
        }
        return compare(a, b, order);
    }

    /**
     * Compares two items by the given order; a null order gives 0 so the caller's own tie-break
     * applies. DEFAULT is the server's order, that is the position. Family orders fall back to
     * the name inside a family.
     */
    public static int compare(final Sortable a, final Sortable b, final SortingOrder order) {
        if (order == null) {
            return 0;
        }
        switch (order) {
            case DEFAULT:
            case POSITION:
                return Long.compare(a.sortingPosition(), b.sortingPosition());
            case FAMILY_ASC: {
                final int family = compareTexts(a.sortingFamily(), b.sortingFamily());
                return family != 0 ? family : compareTexts(a.sortingName(), b.sortingName());
            }
            case FAMILY_DSC: {
                final int family = compareTexts(b.sortingFamily(), a.sortingFamily());
                return family != 0 ? family : compareTexts(b.sortingName(), a.sortingName());
            }
            case NAME_ASC:
                return compareTexts(a.sortingName(), b.sortingName());
            case NAME_DSC:
                return compareTexts(b.sortingName(), a.sortingName());
            case PRICE_ASC:
                return CommonUtils.compareNullable(a.sortingPrice(), b.sortingPrice());
            case PRICE_DSC:
                return CommonUtils.compareNullable(b.sortingPrice(), a.sortingPrice());
            default:
                return 0;
        }
    }

    /** Case-insensitive, a null text sorting after any other. */
    private static int compareTexts(final String a, final String b) {
        return CommonUtils.compareStrings(
            a != null ? a.toLowerCase() : null, b != null ? b.toLowerCase() : null);
    }
}
