package recyclers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.osmose.android.util.recycler.ItemAdapter

/**
 * Shows [adapter] in [recycler] and tells its listener each time the list's items are replaced,
 * so their selection is drawn again; [unbind] takes the adapter off.
 */
class RecyclerBinder private constructor(
    private val recycler: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
) {
    private var listener: ItemAdapter.Listener? = null

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            listener?.onSelectionChanged()
        }
    }

    fun setListener(listener: ItemAdapter.Listener?) {
        this.listener = listener
    }

    fun unbind() {
        adapter.unregisterAdapterDataObserver(observer)
        recycler.adapter = null
    }

    companion object {
        /** Lays [adapter]'s items in a line in [recycler], [orientation] being LinearLayoutManager's. */
        fun bind(recycler: RecyclerView, adapter: RecyclerView.Adapter<*>, orientation: Int): RecyclerBinder {
            recycler.layoutManager = LinearLayoutManager(recycler.context, orientation, false)
            recycler.adapter = adapter
            return RecyclerBinder(recycler, adapter).also { adapter.registerAdapterDataObserver(it.observer) }
        }
    }
}
