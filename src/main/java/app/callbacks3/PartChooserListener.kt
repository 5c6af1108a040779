package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem

/**
 * Selection and deselection both carry the item and its position.
 */
interface PartChooserListener {
    fun onPartChooserItemSelected(item: PartChooserItem, position: Int)
    fun onPartChooserItemDeselected(item: PartChooserItem, position: Int)
}
