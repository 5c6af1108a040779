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
}
