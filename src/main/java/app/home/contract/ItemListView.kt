/*
 * A list that binds items with an optional animation, reports whether it holds any, and clears
 * them.
 */
package app.home.contract

import com.talrerel.osmose.android.util.AnimationKind as AnimationType

interface ItemListView <ITEM> {
    fun bindItem (item: ITEM, animation: AnimationType?)

    fun hasItems(): Boolean

    fun clearItems()
}
