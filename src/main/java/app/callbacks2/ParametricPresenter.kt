package app.callbacks2

import app.download.DisposableRegistry
import app.download.ProjectRequests
import app.errors.ErrorMessages
import app.project.ConfigurationSession
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.server.Furniture
import controllers.CatalogController
import controllers.CatalogData
import io.reactivex.functions.Consumer
import listeners.ParametricListener.Parameters.Field

/**
 * The catalogue controller as the parametric entry's steps see it ([ParametricItemActions]): ready
 * once opened, its activity, its data (whose holder shows the next step) and the two ends of an
 * entry, the project the cart is made of and the 3D view.
 */
class ParametricPresenter(private val controller: CatalogNavigationFragment) {
    private val disposables = DisposableRegistry()

    val ready: Boolean
        get() = controller.ready

    val activity: BaseActivity?
        get() = controller.activity

    fun data(): CatalogData = controller.data()

    /**
     * The furniture's configuration goes in the configuration session's project, next to what it
     * holds (ADD_CONFIGURATIONS): the project the recap puts in the cart.
     */
    fun addToCart(furniture: Furniture?, fromParametric: Boolean) {
        furniture ?: return
        ProjectRequests.loadFurniture(disposables, furniture.id(), parametricInformation(furniture, fromParametric),
            ConfigurationSession.ConfigurationAction.ADD_CONFIGURATIONS, Consumer(::showError))
    }

    /**
     * The furniture alone in the 3D view, as the home page's furniture shortcut loads it; from the
     * catalogue beside the 3D view (its catalogue step), added to the project shown.
     */
    fun visualize(furniture: Furniture, fromParametric: Boolean) {
        ProjectRequests.loadFurniture(disposables, furniture.id(), parametricInformation(furniture, fromParametric),
            if (controller.displayMode() == CatalogController.Presentation.VISUALIZATION) ConfigurationSession.ConfigurationAction.ADD_CONFIGURATIONS
            else ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG, Consumer(::showError))
    }

    /**
     * What a parametric furniture is loaded with: its dimensions (no step enters others: the catalogue
     * names x, z, y width, height and depth, z the engine's vertical y) and the item count entered, or
     * what it was shown with before, or the step's default; none for any other furniture.
     */
    private fun parametricInformation(furniture: Furniture, fromParametric: Boolean): ParametricInformation? {
        if (!fromParametric || furniture.configuration()?.isParametric != true) return null
        val count = controller.parametricListener.data()[Field.ITEM_COUNT]
            // A furniture shown before (its sheet opened from the 3D view) keeps what it was shown with.
            ?: furniture.parametricInformation()?.let { return it }
            ?: CatalogParametricItemCountFragment.defaultCount()
        return ParametricInformation(furniture.x.toFloat(), furniture.z.toFloat(), furniture.y.toFloat(), count.toFloat())
    }

    private fun showError(error: Throwable) {
        activity?.let { it.showError(ErrorMessages.create(error, it)) }
    }
}
