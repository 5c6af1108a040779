/*
 * Collects views into a set; the set and its entries may be null.
 */
package app.home.contract

import android.view.View

interface ViewsHolder {
    val views: Set<View?>?
    fun addView(view: View?)
}
