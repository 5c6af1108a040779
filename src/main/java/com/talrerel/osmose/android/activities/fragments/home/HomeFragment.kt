package com.talrerel.osmose.android.activities.fragments.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.home.contract.HomeSlideGridView
import app.home.contract.HomeView
import app.home.contract.NavigationController
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.HomeSlide
import com.talrerel.osmose.core.model.objects.server.Trend
import holders.ViewHolderBase

/**
 * The home screen: the home slides the home controller loaded, one page each, starting on the
 * controller's current slide. A home page is shown by [SlideHomepageFragment], a trend by
 * [SlideTrendFragment]. Over them, the controller's primary and secondary buttons.
 */
class HomeFragment : BaseFragment(), HomeSlideGridView {

    /** How a slide is shown: the page kind of its slide type. */
    enum class GridState {
        HOMEPAGE,
        TREND
    }

    private var controller: HomeView? = null
    private var slides: List<HomeSlide> = emptyList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = controllerProvider!!.getController(NavigationController.NavigationItem.HOME) as HomeView
        // The controller registers this view; it tells it when the slides are loaded.
        controller!!.showGrid(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_home)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller?.data()?.let { data -> withView<ViewHolder> { bindButton(primary, data.primary); bindButton(secondary, data.secondary) } }
        // Slides loaded before this view existed are shown at once; else the loading is waited for.
        if (controller?.data()?.slides.isNullOrEmpty()) showProgress() else updateContent()
    }

    override fun onDetach() {
        controller?.bindGrid(this)
        controller = null
        super.onDetach()
    }

    override fun onTrendsLoaded() = updateContent()

    override fun showProgress() = withView<ViewHolder> {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
    }

    override fun hideProgress() = withView<ViewHolder> {
        progress.visibility = View.GONE
    }

    override fun showEmptyState() = withView<ViewHolder> {
        progress.visibility = View.GONE
        pager.visibility = View.GONE
        empty.visibility = View.VISIBLE
    }

    /** Another view showed a slide: this one turns to the controller's current slide too. */
    override fun bindState(state: GridState) = withView<ViewHolder> {
        val index = slides.indexOf(controller?.data()?.currentSlide)
        if (index >= 0 && pager.currentItem != index) {
            pager.currentItem = index
        }
    }

    /**
     * A button of the home page: the label of its binding, hidden when unbound; a tap opens what the
     * binding names, or turns the pager to the first trend slide.
     */
    private fun bindButton(button: Button, state: HomeView.SlideBindingState) {
        button.text = state.label
        button.visibility = if (state.bindingType == HomeView.BindingType.INVISIBLE) View.GONE else View.VISIBLE
        button.setOnClickListener {
            if (state.bindingType == HomeView.BindingType.SLIDES) withView<ViewHolder> { pager.currentItem = slides.indexOfFirst { it is Trend } }
            else catalogItemOf(state)?.let { CatalogActivity.open(requireActivity(), it) }
        }
    }

    /**
     * The catalogue screen a binding opens: its category, its catalogue's main categories, or the
     * catalogue list; none for the springboard, which no screen shows here.
     */
    private fun catalogItemOf(state: HomeView.SlideBindingState): CatalogItem? = when (state.bindingType) {
        HomeView.BindingType.BOUND_CATEGORY -> CatalogItem.of(state.category!!, state.catalog)
        HomeView.BindingType.MAIN_CATEGORIES -> CatalogItem(CatalogItem.ItemType.DIRECT_CHILDREN, CatalogItem.Kind.MAIN_CATEGORIES, state.catalog)
        HomeView.BindingType.CATALOGS -> CatalogItem(CatalogItem.ItemType.CATALOGS)
        else -> null
    }

    /** Shows the controller's slides, in its order. */
    private fun updateContent() {
        val controller = controller ?: return
        slides = controller.data().slides.toList()
        hideProgress()
        if (slides.isEmpty()) {
            showEmptyState()
            return
        }
        withView<ViewHolder> {
            empty.visibility = View.GONE
            pager.visibility = View.VISIBLE
            pager.adapter = SlidesAdapter(childFragmentManager, slides)
            pager.currentItem = maxOf(0, slides.indexOf(controller.data().currentSlide))
            pager.clearOnPageChangeListeners()
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    this@HomeFragment.controller?.bindSlide(this@HomeFragment, slides[position], GridState.valueOf(slides[position].type.name))
                }
            })
        }
    }

    class ViewHolder internal constructor(itemView: View) : ViewHolderBase(itemView) {
        lateinit var pager: ViewPager
        lateinit var progress: ProgressBar
        lateinit var empty: TextView
        lateinit var primary: Button
        lateinit var secondary: Button
        override fun bind(savedInstanceState: Bundle?) {
            pager = findView(R.id.fragment_home_pager)
            progress = findView(R.id.fragment_home_progress)
            empty = findView(R.id.fragment_home_empty)
            primary = findView(R.id.fragment_home_primary_button)
            secondary = findView(R.id.fragment_home_secondary_button)
        }
    }

    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root)

    /** One [SlideHomepageFragment] a home page, one [SlideTrendFragment] a trend, which it reads by id. */
    private class SlidesAdapter(manager: FragmentManager, private val pages: List<HomeSlide>) :
        FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = pages.size

        override fun getItem(position: Int): Fragment {
            val trend = pages[position] is Trend
            return (if (trend) SlideTrendFragment() else SlideHomepageFragment()).apply {
                arguments = Bundle().apply { putLong(if (trend) "TREND_KEY" else "HOMEPAGE_KEY", pages[position].id()) }
            }
        }
    }

    companion object {
        /** Shows the slides the controller of fragment holds; Java callers reach it here. */
        @JvmStatic
        fun updateContent(fragment: HomeFragment) = fragment.updateContent()
    }
}
