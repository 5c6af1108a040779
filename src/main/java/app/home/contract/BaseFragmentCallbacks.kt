/*
 * Combines navigation and furniture-count callbacks with binding a fragment's data.
 */
package app.home.contract

import com.talrerel.osmose.android.activities.fragments.BaseFragment
import app.callbacks3.FurnitureCountListener

interface BaseFragmentCallbacks : NavigationController, FurnitureCountListener {
    
    fun bindFragment(data: BaseFragment.Data)
}
