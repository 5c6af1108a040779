/*
 * A navigation screen that receives search results and lists cart items under a title and
 * subtitle. The title may be null; the subtitle may not.
 */
package app.home.contract

import cart.CartItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import app.callbacks3.SearchResultListener

interface SearchScreen : NavigationController, SearchResultListener {
    fun showTitle()

    fun getItems(): List<CartItem>

    fun getTitle(): String?

    fun getSubtitle(): String

    fun bindFragment(fragmentData: BaseFragment.Data)
    fun clearItems()
    fun onItemSelected(item: Any?)
    fun onItemClick(item: Any?)
    fun reloadItems()
}
