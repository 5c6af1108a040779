package com.talrerel.osmose.core.model.objects.server

/**
 * A single tag, or a group of tags sharing a category.
 */
enum class ServerTagType {
    SIMPLE,
    CATEGORIZED
}
