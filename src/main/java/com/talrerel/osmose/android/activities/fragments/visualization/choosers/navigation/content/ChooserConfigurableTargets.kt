package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import androidx.recyclerview.widget.RecyclerView
import app.home.contract.ConfigurationController
import app.menu.ConfigurableItem
import com.talrerel.osmose.android.adapters.SelectionAdapter
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget

/**
 * The content of a targets tab: the configurable targets of the panel's targets controller
 * ([configuration]) that the tab [item] lists, one row a target in [list].
 */
class ChooserConfigurableTargets(
    val configuration: ConfigurationController?,
    private val item: ConfigurableItem,
    private val list: RecyclerView,
) : Chooser_Base() {

    private val presenter = Presenter()

    /** The tab this content fills. */
    fun configurableItem(): ConfigurableItem = item

    /** Lists the presenter's targets by name. */
    override fun refresh() {
        list.adapter = SelectionAdapter(
            presenter.items.orEmpty().mapIndexed { index, it -> SelectionAdapter.Item(it.rawTarget.name(), index.toString()) },
        )
    }

    /** The targets the content lists. */
    class Presenter {
        var items: List<TargetItem>? = null
            private set

        /** Lists [items]; null lists none. */
        fun setItems(items: List<TargetItem>?) {
            this.items = items
        }

        /** One target's row. */
        inner class TargetItem(val rawTarget: ConfigurableTarget)
    }

    companion object {
        /** The presenter of [targets]' rows. */
        @JvmStatic
        fun presenterOf(targets: ChooserConfigurableTargets): Presenter? = targets.presenter
    }
}
