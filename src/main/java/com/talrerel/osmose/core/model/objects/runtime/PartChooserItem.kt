package com.talrerel.osmose.core.model.objects.runtime

import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Theme
import java.io.Serializable

/**
 * An item offered by the part chooser: a part, or a theme to apply.
 */
class PartChooserItem private constructor(
    private val part: BasePart<*, *>?,
    /** Theme offered by this item, null for a part item */
    val theme: Theme?,
) : Serializable {
    constructor(part: BasePart<*, *>) : this(part, null)

    constructor(theme: Theme) : this(null, theme)

    /** The part offered; only part items have one */
    fun part(): BasePart<*, *> = part!!

    /** Two items are the same when they offer the same part or theme. */
    override fun equals(other: Any?): Boolean = other is PartChooserItem && other.part == part && other.theme == theme

    override fun hashCode(): Int = 31 * (part?.hashCode() ?: 0) + (theme?.hashCode() ?: 0)
}
