package com.talrerel.osmose.android.util.recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * The items selected in [adapter]'s list; each change redraws the list. In SINGLE_SELECTION mode
 * a selection replaces the previous one.
 */
class SelectionManager<T>(
    private val adapter: RecyclerView.Adapter<*>,
    private val mode: Mode,
) {
    enum class Mode {
        SINGLE_SELECTION,
        MULTIPLE_SELECTION,
    }

    /** An adapter that draws the selection of the manager made on it. */
    interface Host<T> {
        fun attach(selectionManager: SelectionManager<T>)
    }

    private val selected = LinkedHashSet<T>()

    init {
        @Suppress("UNCHECKED_CAST")
        (adapter as? Host<T>)?.attach(this)
    }

    fun isSelected(item: T): Boolean = item in selected

    fun clear() {
        selected.clear()
        redraw()
    }

    /** Selects [item], or deselects it when [select] is false. */
    fun select(item: T, select: Boolean) {
        if (select) {
            if (mode == Mode.SINGLE_SELECTION) selected.clear()
            selected.add(item)
        } else {
            selected.remove(item)
        }
        redraw()
    }

    private fun redraw() {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }
}
