package com.talrerel.osmose.core.model.enums.cart

/**
 * Groups of fields of the sender form.
 */
enum class SenderFormCategory {
    CUSTOMER,
    PROJECT,
    STORE
}
