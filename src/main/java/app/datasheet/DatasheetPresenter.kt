package app.datasheet

import app.home.contract.NavigationController
import app.project.list.DatasheetAdapter
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation

/**
 * The controller of a furniture's datasheet: loads the furniture, holds its state and tells its
 * listeners of updates and tab changes.
 */
interface DatasheetPresenter : NavigationController {
    /**
     * The datasheet's state: the furniture shown (with its parametric values), its loaded
     * configuration, the tabs already loaded and whether the load is done; once the configuration is
     * loaded, the rows of the sheet and whether it shows the furniture's main photo.
     */
    class DatasheetData {
        var furnitureId: Long? = null
        var parametric: ParametricInformation? = null
        var selection: Configuration? = null
        val loadedTabs = HashSet<Int>()
        var loaded = false
        @JvmField
        val sections = ArrayList<DatasheetAdapter.Row>()
        @JvmField
        var hasMainPhoto = false
    }

    fun initialize()

    fun data(): DatasheetData

    fun isDatasheetEditable(): Boolean

    fun loadFurniture(furnitureId: Long, parametricInformation: ParametricInformation?)

    fun addListener(listener: DatasheetObserver)

    fun removeListener(listener: DatasheetObserver)

    fun notifyDatasheetUpdated()

    fun notifyTabChanged(i: Int)
}
