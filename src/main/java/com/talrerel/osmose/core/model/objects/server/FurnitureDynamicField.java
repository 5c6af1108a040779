/*
 * Holds one dynamic field value for a piece of furniture: the raw text or numeric value and the
 * ids that tie it to the furniture and to a product sheet field. The linked ProductSheetField is
 * attached after construction and supplies the name, icon, type and units, so setLinkedItem must
 * be called before those accessors, valueAsString or compareTo are used. Equality and hashing use
 * the id; ordering follows the linked field.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.fields.FieldType;

import app.text.normalize.CommonUtils;
import app.text.normalize.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>Furniture Dynamic Field</p>
 *
 */
public class FurnitureDynamicField implements Serializable, Comparable<FurnitureDynamicField> {
    /* --------------------------------------- Fields --------------------------------------------------------------- */
    private final long id;
    /**
     * The id of the furniture this value belongs to.
     */
    private final long furnitureId;
    /**
     * The id of the product sheet field this value fills; it is returned by dynamicFieldId.
     */
    private final long dynamicFieldItemId;
    /**
     * Used when the linked field is TEXT; a null value shows as an empty string.
     */
    private final String textValue;
    /**
     * Used when the linked field is NUMERIC.
     */
    private final BigDecimal numericValue;
    /**
     * Not set by the constructor. Reading it before setLinkedItem throws a NullPointerException in
     * the accessors that call into it.
     */
    private ProductSheetField linkedItem;

    /* --------------------------------------- Constructors  -------------------------------------------------------- */
    public FurnitureDynamicField(final FurnitureDynamicFieldTempData data) {
        this.id = data.id;
        this.furnitureId = data.furnitureId;
        this.dynamicFieldItemId = data.dynamicFieldItemId;
        this.textValue = data.textValue;
        this.numericValue = data.numericValue;
    }

    /**
     * Returns the id used to look up the product sheet field passed to setLinkedItem.
     */
    public final long dynamicFieldId() {
        return dynamicFieldItemId;
    }

    /**
     * Matches on id only, and only for exactly this class.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = false;

        if (obj != null && obj.getClass() == FurnitureDynamicField.class) {
            final FurnitureDynamicField item = (FurnitureDynamicField) obj;
            isEqual = id == item.id;
        }
        return isEqual;
    }

    public final long furnitureId() {
        return furnitureId;
    }

    /**
     * Hashes the id alone, in line with equals.
     */
    @Override
    public int hashCode() {
        return CommonUtils.combineHash(0, id);
    }

    /**
     * Passes through to the linked field, so it needs setLinkedItem first.
     */
    public final String icon() {
        return this.linkedItem.icon();
    }

    /**
     * True only when the linked field's type is NUMERIC.
     */
    public final boolean isNumeric() {
        return linkedItem.type().equals(FieldType.NUMERIC);
    }

    public final String name() {
        return linkedItem.name();
    }

    /**
     * Supplies the field definition that every display method here depends on.
     */
    public final void setLinkedItem(final ProductSheetField productSheetField) {
        linkedItem = productSheetField;
    }

    /**
     * Picks which raw value to show from the linked field's type; text and numeric values are
     * never mixed.
     */
    public final String valueAsString() {
        final String value;

        switch (linkedItem.type()) {
            case NUMERIC:
                // Formats the number with the linked units and a precision of 2 through
                // TextUtils.formatDecimal.
                value = TextUtils.formatDecimal(numericValue, linkedItem.units(), 2);
                break;

            // The braces scope the local units and builder to this case.
            case TEXT: {
                final String units = linkedItem.units();
                // Example: text "oak" with units "cm" gives "oak cm"; null text with units "cm"
                // gives " cm".
                final StringBuilder builder = new StringBuilder(textValue == null ? "" : textValue);
                // With no units the text is returned as it is, with no trailing space.
                if (units != null) {
                    builder.append(" ");
                    builder.append(units);
                }
                value = builder.toString();
                break;
            }

            // Any type other than NUMERIC or TEXT cannot be shown and throws.
            default:
                throw new IllegalArgumentException("Unsupported item type : " + linkedItem.type());
        }
        return value;
    }

    /**
     * Order follows the linked product sheet fields, so two values linked to the same field
     * compare as equal whatever their ids.
     */
    @Override
    public int compareTo(final FurnitureDynamicField other) {
        return CommonUtils.compareNullable(this.linkedItem, other.linkedItem);
    }

    /* ---------------------------------------------- Furniture Dynamic Field Temp Data Object  ----------------------- */
    public static class FurnitureDynamicFieldTempData {
        /**
         * Mutable holder filled from server data before the constructor copies it.
         */
        public long id;
        public long furnitureId;
        public long dynamicFieldItemId;
        public String textValue;
        public BigDecimal numericValue;
    }
}
