package com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures

import com.talrerel.osmose.core.model.enums.furniture.SearchField

/**
 * The search fields of a catalogue: the simple search (one text over everything) and the advanced
 * fields (name, reference, dimensions and the generic fields). Only fields whose search is enabled
 * are kept.
 */
class FurnitureFields(fields: List<FurnitureField>) {

    private val enabledFields = fields.filter { it.searchType.isEnabled() }

    /** The simple search field, when the catalogue has one. */
    fun simpleFields(): List<FurnitureField> = enabledFields.filter { it.predefined == SearchField.SIMPLE_SEARCH }

    /** Every other enabled field. */
    fun advancedFields(): List<FurnitureField> = enabledFields.filter { it.predefined != SearchField.SIMPLE_SEARCH }

    fun hasAdvancedSearch(): Boolean = advancedFields().isNotEmpty()
}
