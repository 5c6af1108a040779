/*
 * Declares tag persistence. Assigning and reordering tags take collections, lookups by tag return
 * a database Cursor, and getTagId returns a tag's Long id.
 */
package storage

import com.talrerel.osmose.core.model.interfaces.Taggable
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import database.Cursor

interface TagStore {
    fun assignTags(taggableType: Taggable.TaggableType, captureId: Long, tagIds: Collection<Long>)
    fun loadTagged(
        tag: LocalTag?,
        taggableType: Taggable.TaggableType?,
        tagIds: Collection<Long>,
    ): Cursor

    fun reorderTags(pairs: Collection<Pair<Taggable<*>?, Long>>)
    fun getTagId(tag: LocalTag): Long
}
