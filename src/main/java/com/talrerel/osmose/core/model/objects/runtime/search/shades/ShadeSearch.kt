package com.talrerel.osmose.core.model.objects.runtime.search.shades

import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import java.io.Serializable

/** The shade search of one chooser target, scoped to the section and shade category on show. */
class ShadeSearch : Search<Field<*>>() {
    var sectionId = 0L
        private set
    var categoryId: Long? = null
        private set

    /** Whether a field of the search holds a value. */
    val isActive: Boolean
        get() = isActivated

    /** The tags selected in the search list: tag id by the position of its search item. */
    val selectedTags = HashMap<Long, Long>()

    fun addTag(position: Long, tagId: Long) {
        selectedTags[position] = tagId
    }

    fun removeTag(position: Long, tagId: Long) {
        selectedTags.remove(position, tagId)
    }

    fun setSectionAndCategory(sectionId: Long, categoryId: Long) {
        this.sectionId = sectionId
        this.categoryId = categoryId
    }

    /** What a shade query filters on: the search's activated [fields]. */
    class ShadeSearchOutput(val fields: Set<Field<*>>) : Serializable {
        companion object {
            /** Filters on nothing. */
            @JvmStatic
            fun empty() = ShadeSearchOutput(emptySet())
        }
    }
}
