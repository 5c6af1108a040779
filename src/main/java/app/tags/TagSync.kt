/*
 * Syncs one taggable's stored tags with its in-memory tags. It loads the stored tags and passes
 * the ids of tags no longer present to assignTags. It then gives reorderTags the newly added tags.
 */
package app.tags

import com.talrerel.osmose.core.model.interfaces.Taggable
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import data.DataLayer

/**
 * Brings the stored tags of [taggable] in line with its current tags.
 */
class TagSync(
    private val taggable: Taggable<LocalTag>,
    private val repository: TagRepository
) : Function0<Any?> {

    override fun invoke() {
        val oldTags = DataLayer.instance()!!.tagRepository().loadTags(listOf(taggable), TagRepository.TagLoadMode.GET)!!
        val toRemove = oldTags.mapNotNull { if (!taggable.tags().contains(it)) it.id() else null }
        repository.store().assignTags(taggable.taggableType(), taggable.taggableId(), toRemove)
        val reordered = taggable.tags().mapNotNull { localTag ->
            if (!oldTags.contains(localTag)) {
                // An id of -1 or below counts as unset, so resolveId looks one up before the pair
                // is built.
                if (localTag.id() <= -1) {
                    repository.resolveId(localTag)
                }
                return@mapNotNull Pair(taggable, localTag.id())
            } else {
                return@mapNotNull null
            }
        }
        repository.store().reorderTags(reordered)
    }
}
