/*
 * Holds one furniture datasheet's state, loads its configuration and forwards events to registered
 * listeners. loadFurniture resets the shared DatasheetData, stores the new id and parametric info
 * and starts ConfigurationLoader with the fragment's DisposableRegistry and two
 * ConfigurationConsumer callbacks. Only observers that are also DatasheetListener get update and
 * tab-change calls. The saved id and parametric info let onRestoreState reload after recreation,
 * and dispose() empties the registry.
 */
package app.callbacks2

import android.os.Bundle
import app.datasheet.DatasheetListener
import app.datasheet.DatasheetObserver
import app.datasheet.DatasheetPresenter
import app.datasheet.DatasheetPresenter.DatasheetData
import app.callbacks2.ConfigurationConsumer as DatasheetCallback
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.functions.Consumer
import app.download.ConfigurationLoader
import app.download.DisposableRegistry
import app.errors.ErrorMessages
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs

class DatasheetFragment : BaseNavigationFragment, DatasheetPresenter {
    val disposables: DisposableRegistry
    val listeners: ListenerSets
    /**
     * Single mutable state object; data() hands out this same instance, so callers see the resets
     * done by loadFurniture.
     */
    val datasheetState: DatasheetData

    constructor(navigationItem: NavigationItem) : super(navigationItem) {
        this.disposables = DisposableRegistry()
        this.listeners = ListenerSets()
        this.datasheetState = DatasheetData()
    }

    override fun notifyDatasheetUpdated() {
        // A plain DatasheetObserver is skipped here. Listeners must not add or remove listeners
        // inside the callback, since changing a HashSet while iterating it throws
        // ConcurrentModificationException.
        val it: Iterator<DatasheetListener> = listeners.activeListeners.iterator()
        while (it.hasNext()) {
            val next: DatasheetListener = it.next()
            next.onDatasheetUpdated()
        }
    }

    override fun onSaveState(bundle: Bundle) {
        super.onSaveState(bundle)
        // Only the id and parametric info are saved, under the keys onRestoreState reads;
        // selection, loadedTabs and loaded are rebuilt by the reload there.
        bundle.putSerializable(
            stateKey("Datasheet_Furniture_Id_Key"),
            datasheetState.furnitureId
        )
        bundle.putSerializable(
            stateKey("Datasheet_Parametric_Key"),
            datasheetState.parametric
        )
    }

    override fun addListener(listener: DatasheetObserver) {
        // Both sets are HashSets, so adding the same listener twice keeps one entry and it is
        // notified once.
        this.listeners.observers.add(listener)
        if (listener is DatasheetListener) {
            this.listeners.activeListeners.add(listener)
        }
    }

    fun showLoadError(e: Throwable) {
        // Before initialize() has set ready, the error is dropped without being shown.
        if (ready) {
            baseActivity!!.showError(ErrorMessages.create(e, baseActivity!!))
        }
    }

    override fun data(): DatasheetData {
        return this.datasheetState
    }

    override fun dispose() {
        disposables.disposeAll()
    }

    override fun initialize() {
        // Once ready is set, later calls change nothing, so the opening mode is set only once.
        if (ready) {
            return
        }
        setOpeningMode(if (navigationItem.isInDrawer) OpeningMode.DRAWER else OpeningMode.NORMAL)
        ready = true
    }

    override fun isDatasheetEditable(): Boolean {
        // Returns false for the two in-visualization items and true for every other item; e.g.
        // DATASHEET_IN_VISUALIZATION leaves z true, so the result is false.
        var z: Boolean = true
        if (navigationItem !== NavigationItem.DATASHEET_IN_VISUALIZATION && navigationItem !== NavigationItem.DATASHEET_REPLACEMENT_IN_VISUALIZATION) {
            z = false
        }
        return !z
    }

    override fun loadFurniture(furnitureId: Long, parametricInformation: ParametricInformation?) {
        // Clear the previous furniture before loading the new one
        datasheetState.furnitureId = null
        datasheetState.parametric = null
        datasheetState.selection = null
        datasheetState.loadedTabs.clear()
        datasheetState.loaded = false
        datasheetState.furnitureId = furnitureId
        datasheetState.parametric = parametricInformation
        // The consumer built with 0 receives the Configuration and the one built with 1 the
        // Throwable; disposables is the registry dispose() clears.
        ConfigurationLoader.readConfiguration(
            furnitureId, parametricInformation, disposables,
            DatasheetCallback(this, 0) as Consumer<Configuration>, DatasheetCallback(this, 1) as Consumer<Throwable>
        )
    }

    override fun notifyTabChanged(i: Int) {
        val it: Iterator<DatasheetListener> = listeners.activeListeners.iterator()
        while (it.hasNext()) {
            val next: DatasheetListener = it.next()
            next.onTabChanged(i)
        }
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        // With a null bundle the current state is kept untouched.
        if (bundle != null) {
            datasheetState.furnitureId = null
            datasheetState.parametric = null
            datasheetState.selection = null
            datasheetState.loadedTabs.clear()
            datasheetState.loaded = false
            val furnitureId: Long? = bundle.getSerializable(
                stateKey("Datasheet_Furniture_Id_Key")
            ) as Long?
            if (furnitureId != null) {
                loadFurniture(
                    furnitureId, bundle.getSerializable(
                        stateKey("Datasheet_Parametric_Key")
                    ) as ParametricInformation?
                )
            }
        }
    }

    override fun removeListener(listener: DatasheetObserver) {
        this.listeners.observers.remove(listener)
        this.listeners.activeListeners.remove(listener)
    }

    class ListenerSets {
        val activeListeners: HashSet<DatasheetListener>
        val observers: HashSet<DatasheetObserver>

        constructor() {
            this.observers = HashSet()
            this.activeListeners = HashSet()
        }
    }

    /**
     * The datasheet's order of the server's tabs (see ConfigurationConsumer): 1 the album, 2 the
     * details, 3 the more details (details and full description), 4 the presentation (main photo).
     */
    object TabMapping {
        /**
         * Indexed by ServerTabs ordinal; the four listed constants get 1 to 4 and any other keeps
         * the default 0, e.g. the DETAILS slot holds 2.
         */
        @JvmField
        val `$SwitchMap$com$talrerel$osmose$core$model$enums$furniture$FurnitureDescTabs$ServerTabs`: IntArray =
            IntArray(FurnitureDescTabs.ServerTabs.values().size).also {
                it[FurnitureDescTabs.ServerTabs.ALBUM.ordinal] = 1
                it[FurnitureDescTabs.ServerTabs.DETAILS.ordinal] = 2
                it[FurnitureDescTabs.ServerTabs.MORE_DETAILS.ordinal] = 3
                it[FurnitureDescTabs.ServerTabs.PRESENTATION.ordinal] = 4
            }
    }

    companion object
}
