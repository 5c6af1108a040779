/*
 * Holds one variant of a furniture item as immutable values and lets it join catalog-driven
 * ordering through ItemSorting.Sortable. Identity rests on the id alone: equals, hashCode and the
 * tie-break in compareTo use it, while name and position feed sorting. The catalog is read only
 * inside compareTo, to fetch the ordering rule for furniture variants.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class FurnitureVariant
    implements Comparable<FurnitureVariant>, Serializable, ItemSorting.Sortable {

    private final long id;
    private final Catalog catalog;
    private final String name;
    private final String reference;
    private final long position;
    private final boolean isDefault;

    /**
     * The reference argument comes before name, the reverse of the field order, so callers must
     * pass them in this order.
     */
    public FurnitureVariant(
        long id,
        Catalog catalog,
        String reference,
        String name,
        long position,
        boolean isDefault
    ) {
        this.id = id;
        this.catalog = catalog;
        this.name = name;
        this.reference = reference;
        this.position = position;
        this.isDefault = isDefault;
    }

    @Override public boolean equals(Object object)  {
        if (object == null || object.getClass() != FurnitureVariant.class) {
            return false;
        }
        else {
            FurnitureVariant v = (FurnitureVariant)object;
            return CommonUtils.equalsNullable(this.id, v.id);
        }
    }

    @Override public int hashCode() {
        return CommonUtils.combineHash(0, this.id);
    }

    public long id() {
        return this.id;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public String name() {
        return this.name;
    }

    public String reference() {
        return this.reference;
    }

    @Override public String sortingFamily() {
        return "";
    }

    @Override public String sortingName() {
        return this.name;
    }

    @Override public long sortingPosition() {
        return this.position;
    }

    @Override public BigDecimal sortingPrice() {
        return BigDecimal.ZERO;
    }

    @Override public String toString() {
        return this.name;
    }

    /**
     * Equal ids return 0 without touching the catalog. Different ids go through the catalog's
     * furnitureVariants sorting, which reads the sorting getters above. The id order decides only
     * when that sorting reports a tie, so catalog must be non-null whenever ids differ.
     */
    @Override public int compareTo(FurnitureVariant o){
        int r = CommonUtils.compareNullable(this.id, o.id);

        if (r != 0) {
            int r2 = ItemSorting.compare(this, o, this.catalog.sorting().furnitureVariants);
            if (r2 != 0) return r2;
        }

        return r;
    }
}
