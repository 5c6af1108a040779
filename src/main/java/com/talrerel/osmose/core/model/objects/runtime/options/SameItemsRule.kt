package com.talrerel.osmose.core.model.objects.runtime.options

/**
 * What a candidate asks of repeated items: no rule, the same item everywhere, or all different.
 */
enum class SameItemsRule {
    NONE, SAME_ITEMS, DIFFERENT_ITEMS
}
