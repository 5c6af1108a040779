package com.talrerel.osmose.core.model.objects.runtime.configuration

/**
 * How configurable targets are ordered: the classic order (self-replacements, then non-shade
 * targets before shade targets), or shade targets grouped with the accessories they belong to.
 */
enum class TargetSorting {
    CLASSIC,
    GROUP_SHADES_WITH_ACCESSORIES
}
