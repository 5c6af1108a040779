/*
 * Contract for a home grid that binds a GridState and shows progress, empty or loaded states.
 */
package app.home.contract

import com.talrerel.osmose.android.activities.fragments.home.HomeFragment

interface HomeSlideGridView {
    fun bindState (state: HomeFragment.GridState)
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
    fun onTrendsLoaded()
}
