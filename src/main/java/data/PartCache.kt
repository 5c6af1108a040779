package data

import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem

/** The part chooser items the user picked, kept once the chooser shows its parts again. */
class PartCache {
    private val items = LinkedHashSet<PartChooserItem>()

    fun save(parts: Collection<PartChooserItem>) {
        synchronized(items) { items.addAll(parts) }
    }
}
