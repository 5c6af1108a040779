package app.tags

import factory.MaterialFactory
import com.talrerel.osmose.core.model.interfaces.Taggable
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import database.Cursor
import data.DataLayer
import data.DataLayerRepository
import storage.TagStore

class TagRepository(dataLayer: DataLayer) : DataLayerRepository(dataLayer) {
    fun store(): TagStore {
        return MaterialFactory.instance().tagStore()
    }

    /**
     * Sets the id of [tag] from the store.
     * If no stored id was found, the id is obtained from [TagStore.getTagId].
     */
    fun resolveId(tag: LocalTag) {
        // The cursor is queried by the tag alone, with no taggable type and no taggable ids;
        // column 1 holds the tag id, and only the first row is read.
        store().loadTagged(tag, null, emptyList<Long>()).use { cursor ->
            if (cursor.moveToNext()) {
                tag.setId(cursor.getLong(1))
            }
        }
        // An id below zero means the lookup found no row, so the store assigns one.
        if (tag.id() < 0L) {
            val id = store().getTagId(tag)
            tag.setId(id)
        }
    }

    /**
     * Reads the current row of [cursor] as a pair of taggable id and tag.
     */
    fun readTagRow(cursor: Cursor) : Pair<Long, LocalTag> {
        val id = cursor.getLong(0)
        // The tag id column is assumed non-null; a null here throws.
        val tagId = cursor.getNullableLong(1)!!
        val humanLabel = cursor.getString(2)
        val stringLabel = cursor.getString(3)
        val tag = LocalTag(tagId, humanLabel, stringLabel)
        return Pair(id, tag)
    }

    /**
     * FILL adds loaded tags to each taggable and returns null; GET leaves the taggables untouched
     * and returns one flat list.
     */
    enum class TagLoadMode {
        FILL, GET;
    }

    /**
     * Loads the tags of [taggables], and adds them to each taggable or returns them
     * depending on [mode]
     * The passed list of Taggables must all be of the same type
     */
    fun loadTags(taggables: List<Taggable<LocalTag>>, mode: TagLoadMode): List<LocalTag>? {
        val fill = mode === TagLoadMode.FILL
        
        // Empty input skips the query but keeps the mode's return shape: null for FILL, an empty
        // list for GET.
        if (taggables.isEmpty()) {
            return if (fill) null else emptyList<LocalTag>()
        }

        val storage = store()
        val allTags: MutableList<LocalTag>? = if (fill) {
            null
        } else {
            mutableListOf<LocalTag>()
        }
        // Duplicate taggable ids collapse to the last taggable with that id, which alone receives
        // the rows in FILL mode.
        val taggableMap = mutableMapOf<Long, Taggable<LocalTag>>()
        for (taggable in taggables) {
            taggableMap[taggable.taggableId()] = taggable
        }
        // The type of the first taggable is used for all, so mixed types would miss rows or fail
        // the map lookup.
        storage.loadTagged(null, taggables[0].taggableType(), taggableMap.keys)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val taggableEntry = readTagRow(cursor)
                    if (fill) {
                        val tagged: Taggable<LocalTag> = taggableMap[taggableEntry.first]!!
                        tagged.tags().add(taggableEntry.second)
                    } else {
                        allTags!!.add(taggableEntry.second)
                    }
                }
            }
        return allTags
    }
}
