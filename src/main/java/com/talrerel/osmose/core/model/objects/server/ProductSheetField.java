/*
 * Describes one field of a product sheet, built once from a mutable ProductSheetFieldTempData
 * holder. The constructor derives the search label, falling back to the display name. It also
 * precomputes a copy with the units appended, so searchName(true) needs no string work. Equality
 * uses id, position and predefined search field, and hashing uses id and predefined search field.
 * Ordering uses id and predefined search field to detect identity and position to place fields.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.fields.FieldSearchType;
import com.talrerel.osmose.core.model.enums.fields.FieldType;
import com.talrerel.osmose.core.model.enums.furniture.SearchField;

import app.text.normalize.CommonUtils;

import java.io.Serializable;

public class ProductSheetField
    implements Serializable, Comparable<ProductSheetField> {

    /**
     * Public mutable holder filled field by field before one constructor call; searchName may be
     * left null.
     */
    public static class ProductSheetFieldTempData {
        public long id;
        public FieldType type;
        public String name;
        public long position;
        public String icon;
        public String units;
        public SearchField predefinedSearchField;
        public FieldSearchType searchType;
        public String searchName;
    }

    private final long id;
    private final FieldType type;
    private final String name;
    private final String searchName;
    private final long position;
    private final String icon;
    private final String units;
    private final SearchField predefinedSearchField;
    private final String searchNameWithUnits;
    private final FieldSearchType searchType;

    public ProductSheetField(
        ProductSheetFieldTempData tempData
    ) {
        this.id = tempData.id;
        this.type = tempData.type;
        this.name = tempData.name;
        this.position = tempData.position;
        this.icon = tempData.icon;
        this.units = tempData.units;
        this.predefinedSearchField = tempData.predefinedSearchField;
        this.searchType = tempData.searchType;
        // Example: name "Width", a null searchName and units "cm" give searchName "Width" and
        // searchNameWithUnits "Width (cm)". Empty or null units leave both the same. If searchName
        // and name are both null, the StringBuilder constructor throws a NullPointerException.
        this.searchName = tempData.searchName != null ? tempData.searchName : tempData.name;
        StringBuilder sb = new StringBuilder(this.searchName);
        if (this.units != null && !this.units.isEmpty()) {
            sb.append(" (").append(this.units).append(")");
        }
        this.searchNameWithUnits = sb.toString();
    }

    @Override public boolean equals(Object object)  {
        if (object == null || object.getClass() != ProductSheetField.class) {
            return false;
        }
        else {
            ProductSheetField f = (ProductSheetField)object;
            if (!CommonUtils.equalsNullable(this.id, f.id)) return false;
            if (!CommonUtils.equalsNullable(this.position, f.position)) return false;
            if (!CommonUtils.equalsNullable(this.predefinedSearchField, f.predefinedSearchField)) return false;

            return true;
        }
    }

    /**
     * Position is left out of the hash; fields that are equal share id and predefined search
     * field, so they still hash alike.
     */
    @Override public int hashCode() {
        int r = 0;
        r = CommonUtils.combineHash(r, this.id);
        r = CommonUtils.combineHash(r, this.predefinedSearchField);
        return r;
    }

    public final String icon() {
        return this.icon;
    }

    public final long id() {
        return this.id;
    }

    public final String name() {
        return this.name;
    }

    public final SearchField predefinedSearchField() {
        return this.predefinedSearchField;
    }

    public final String searchName(boolean includeUnits) {
        return includeUnits ? this.searchNameWithUnits : this.searchName;
    }

    public final FieldSearchType searchType() {
        return this.searchType;
    }

    public final FieldType type() {
        return this.type;
    }

    public final String units() {
        return this.units;
    }

    /**
     * The same id and predefined search field give 0 whatever the position. Otherwise position
     * decides, and the id or search field result is used only when positions match. Example: ids 7
     * and 4 at positions 0 and 3 give a negative result.
     */
    @Override public int compareTo(ProductSheetField o) {
        int r = CommonUtils.compareNullable(this.id, o.id);
        if (r == 0) r = CommonUtils.compareNullable(this.predefinedSearchField, o.predefinedSearchField);
        if (r != 0) {
            int r2 = CommonUtils.compareNullable(this.position, o.position);
            if (r2 != 0) return r2;
        }

        return r;
    }
}
