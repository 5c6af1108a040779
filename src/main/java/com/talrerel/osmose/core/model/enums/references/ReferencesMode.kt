package com.talrerel.osmose.core.model.enums.references

/**
 * How configuration references are shown.
 */
enum class ReferencesMode {
    DEFAULT
}
