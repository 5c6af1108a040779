package com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures

import com.talrerel.osmose.core.model.enums.furniture.SearchField
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.server.ProductSheetField
import java.math.BigDecimal

/**
 * A field of the furniture search: one product sheet field of the catalogue's search
 * configuration, with its type, search type and predefined search field, and the range of values
 * it can take (null when not known). Fields sort as their product sheet fields do (by position),
 * after the order of their predefined search fields.
 */
class FurnitureField(
    val productSheetField: ProductSheetField,
    min: BigDecimal? = null,
    max: BigDecimal? = null
) : Field<SearchField>(
    productSheetField.type(),
    productSheetField.searchType(),
    productSheetField.predefinedSearchField(),
    min,
    max
) {
    /** Two fields of one kind are still two product sheet fields: each keeps its own value. */
    override fun equals(other: Any?): Boolean =
        super.equals(other) && (other as FurnitureField).productSheetField.id() == productSheetField.id()

    override fun hashCode(): Int = 31 * super.hashCode() + productSheetField.id().hashCode()

    override fun compareTo(other: Field<SearchField>): Int {
        val predefinedOrder = comparePredefinedData(other)
        return if (predefinedOrder != 0 || other !is FurnitureField) predefinedOrder
        else productSheetField.compareTo(other.productSheetField)
    }
}
