package com.talrerel.osmose.core.model.enums.cart

/**
 * Fields of the sender form, each in a category; numeric fields hold a number, the others a text.
 */
enum class SenderFormField(
    @JvmField val category: SenderFormCategory,
    @JvmField val isNumeric: Boolean
) {
    FIRST_NAME(SenderFormCategory.CUSTOMER, false),
    LAST_NAME(SenderFormCategory.CUSTOMER, false),
    PROJECT_NAME(SenderFormCategory.PROJECT, false),
    ROOM_SURFACE(SenderFormCategory.PROJECT, true),
    STORE(SenderFormCategory.STORE, false)
}
