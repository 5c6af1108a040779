package configurator

import com.talrerel.osmose.core.model.objects.server.Furniture
import java.util.concurrent.ConcurrentHashMap

/**
 * The furnitures the configurator has read, by id. A furniture whose catalogue row changed (its
 * bookmark was removed: app.callbacks2.ActionRunnable kind 7) is evicted, so it is read again.
 */
class FurnitureCache {
    private val furnitures = ConcurrentHashMap<Long, Furniture>()

    /** Forgets the furnitures of ids; ids the cache does not hold are skipped. */
    fun evict(ids: List<Long>) {
        ids.forEach { furnitures.remove(it) }
    }
}
