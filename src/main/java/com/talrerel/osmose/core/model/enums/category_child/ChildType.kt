package com.talrerel.osmose.core.model.enums.category_child

/**
 * Kind of item listed under a category; children of different kinds are ordered by kind.
 */
enum class ChildType {
    FURNITURE,
    SERVER_CAPTURE
}
