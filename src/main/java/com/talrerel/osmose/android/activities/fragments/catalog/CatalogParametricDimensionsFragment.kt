package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import catalog.ui.ParametricRadioListener
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationMode
import controllers.CatalogController
import holders.ViewHolderBase

/**
 * The first step of a parametric entry ([catalogHolder]): a yes/no choice of entering the
 * furniture's dimensions; "yes" shows the dimension inputs (parametric mode), anything else hides them;
 * validating moves on to the item-count step.
 */
class CatalogParametricDimensionsFragment : BaseFragment() {

    /** Whether the dimension inputs are shown. */
    var parametricMode: Boolean = false
        private set

    /** The catalogue item this fragment shows, as given to [newInstance]. */
    fun catalogHolder(): CatalogItem = requireArguments().getSerializable(CATALOG_ITEM_KEY) as CatalogItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_parametric_dimensions)

    override fun createViewHolder(root: View): ViewHolderBase = DimensionsViewHolder(root)

    inner class DimensionsViewHolder(root: View) : ViewHolderBase(root) {
        val radio: RadioGroup = findView(R.id.fragment_parametric_radio)
        val dimensions: View = findView(R.id.fragment_parametric_dimensions)

        override fun bind(savedInstanceState: Bundle?) {
            radio.check(if (parametricMode) R.id.fragment_parametric_radio_yes else R.id.fragment_parametric_radio_no)
            applyMode(this, AnimationMode.INSTANT)
            radio.setOnCheckedChangeListener(ParametricRadioListener(this@CatalogParametricDimensionsFragment))
            // Validating the dimensions moves on to the entry's item-count step.
            findView<View>(R.id.fragment_parametric_next).setOnClickListener {
                (controllerProvider!!.getController(navigationItem!!) as CatalogController).parametricListener.updateParametricCount(catalogHolder())
            }
        }
    }

    private fun applyMode(holder: DimensionsViewHolder, animation: AnimationMode) {
        val view = holder.dimensions
        if (animation == AnimationMode.ANIMATE) {
            view.animate().cancel()
            if (parametricMode) {
                view.alpha = 0f
                view.visibility = View.VISIBLE
                view.animate().alpha(1f)
            } else {
                view.animate().alpha(0f).withEndAction { view.visibility = View.GONE }
            }
        } else {
            view.alpha = 1f
            view.visibility = if (parametricMode) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"

        /** The first step of the parametric entry item, served by the controller of navigationItem. */
        fun newInstance(item: CatalogItem, navigationItem: NavigationItem) = CatalogParametricDimensionsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(CATALOG_ITEM_KEY, item)
                BaseFragment.putArguments(this, BaseFragment.OpeningMode.NORMAL, navigationItem)
            }
        }

        /** Turns fragment's parametric mode on or off, showing or hiding its dimension inputs with animation. */
        @JvmStatic
        fun updateParametricMode(fragment: CatalogParametricDimensionsFragment, enabled: Boolean, animation: AnimationMode) {
            fragment.parametricMode = enabled
            fragment.withView<DimensionsViewHolder> { fragment.applyMode(this, animation) }
        }
    }
}
