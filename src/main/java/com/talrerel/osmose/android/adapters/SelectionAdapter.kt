package com.talrerel.osmose.android.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.ClickListener
import com.talrerel.osmose.android.sofadreams.R

/**
 * A list of values to pick from: each row shows an item's label, and tapping it hands the item's
 * value to every registered [Listener].
 */
class SelectionAdapter(private val items: List<Item>) : RecyclerView.Adapter<SelectionAdapter.ViewHolder>() {

    /** One row: the text shown, the value a tap selects and whether it is the chosen one (shown activated). */
    class Item(@JvmField val label: String, @JvmField val value: String?, @JvmField val chosen: Boolean = false)

    /** Told the value of the row the user tapped. */
    interface Listener {
        fun onValueSelected(value: String)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: TextView = view.findViewById<TextView>(android.R.id.text1)!!
    }

    private val listeners = HashSet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            .apply { setBackgroundResource(R.drawable.selection_row_bg) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = items[position]
        holder.labelView.text = currentItem.label
        holder.itemView.isActivated = currentItem.chosen
        holder.itemView.setOnClickListener(ClickListener(this, currentItem))
    }

    companion object {
        /** The adapter's listeners, for its row click listener. */
        @JvmStatic
        fun listeners(adapter: SelectionAdapter): HashSet<Listener> = adapter.listeners
    }
}
