package com.talrerel.osmose.core.model.enums.application

/**
 * Text formats the application applies to an already resolved text.
 */
enum class FormatType {
    BOLD,
    BOLD_EMAIL
}
