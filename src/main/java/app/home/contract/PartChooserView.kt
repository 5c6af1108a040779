/*
 * Shows or hides a list of part chooser items, sets that list and refreshes it.
 */
package app.home.contract

import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem

interface PartChooserView {
    fun showParts()
    fun hideParts()
    fun setParts(parts: List<PartChooserItem>)
    fun onRefresh()
    fun refreshParts()
}
