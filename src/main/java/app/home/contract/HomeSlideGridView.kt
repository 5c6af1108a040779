package app.home.contract

import app.base.BaseView
import com.talrerel.osmose.android.activities.fragments.home.HomeSlideGridFragment

/**
 * Grid of home slides, which shows progress, an empty state or a bound GridState.
 */
interface HomeSlideGridView: BaseView {
    fun bindState (state: HomeSlideGridFragment.GridState)
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
}
