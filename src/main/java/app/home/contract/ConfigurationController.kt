package app.home.contract

import androidx.fragment.app.FragmentManager
import app.callbacks3.PartChooserListener
import app.callbacks3.SearchResultListener
import com.talrerel.osmose.core.model.interfaces.Optionable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import configurator.ChooserModel
import app.controller.AppController
import guidance.ChooserGuidance
import java.io.Serializable
import java.math.BigDecimal

/**
 * Drives the configuration chooser and listens for section, configuration and part-chooser events.
 */
interface ConfigurationController :
    ChooserStatus<ChooserGuidance, ConfigurationController.ConfigurationSection>,
    SearchResultListener,
    PartChooserListener {
    class ConfigurationControllerData :
        ChooserStatus.Data<ChooserGuidance, ConfigurationSection, Search<*>>() {
        var searchRequested = false

        var pendingLoad = false

        var guidanceText: String? = null

        var title: String? = null

        /** The line under the title: the page's own text, shown before the title in the guidance. */
        var subtitle: String? = null

        /** The text of the selected items, shown above the chooser; null hides it. */
        var selectionText: String? = null

        /** Whether the chooser is shown inside the chooser panel rather than on its own. */
        var embedded = false

        /** The items picked on the current page. */
        val selections: MutableList<PartChooserItem> = ArrayList()

        var surfaceToFill: BigDecimal? = null

        var configurationChanged = false

        var filter: String? = null
        val sectionFlags = SectionFlags()

        @JvmField var targets: TargetGroups? = null
        /**
         * Recomputed on every access from accessoryState; it is null when no shade is selected.
         */
        fun shadeSearch(): ShadeSearch? =
            accessoryState?.let {
                AppController
                    .getInstance()
                    .data()
                    .shadeSearchFor(it)
            }

        /**
         * True only if the searchActive flag is set and a shade search exists and is active.
         */
        fun isShadeSearchActive(): Boolean = sectionFlags.searchActive && shadeSearch()?.isActive ?: false

        @JvmField var sectionState: ChooserModel.SectionState? = null
        var accessoryState: ChooserModel.AccessoryState? = null

        var options: Collection<Optionable> = emptyList()
        var isSearchVisible = false

        /** Whether the section offers a searchable option (SyncRecordMapper sets the flag). */
        fun isSearchAllowed(): Boolean = sectionFlags.searchEnabled

        var entries: MutableList<ChooserModel.ChooserEntry> = mutableListOf()
        var searchItems: MutableList<SearchItem> = mutableListOf()
        val sectionCache = HashMap<Long, ChooserModel.SectionState>()
        val unsavedItems = ArrayList<PartChooserItem>()

        var configuration: Configuration? = null
        /**
         * Groups entries by a Long id.
         */
        var entriesBySection: MutableMap<Long, List<ChooserModel.ChooserEntry>> = mutableMapOf()

        /**
         * Only an empty anonymous Search is provided; no search type specific to configuration is
         * used.
         */
        override fun createSearch(): Search<*> = object : Search<Field<*>>() {}
    }

    /**
     * Splits targets into groups; the self-replacement target is left out of both the shade and
     * the other lists.
     */
    class TargetGroups : Serializable {

        constructor(targets: List<ConfigurableTarget>) {
            this.targets = targets
            // Only the first self-replacement target is kept; with none, this is null.
            selfReplacement = targets.firstOrNull(ConfigurableTarget::isSelfReplacement)
            shadeTargets = targets.filter { !it.isSelfReplacement && it.isForShades }
            otherTargets = targets.filter { !it.isSelfReplacement && !it.isForShades }
        }

        val targets: List<ConfigurableTarget>
        val shadeTargets: List<ConfigurableTarget>
        val otherTargets: List<ConfigurableTarget>
        val selfReplacement: ConfigurableTarget?
    }

    /**
     * Visibility flags for each part of a section; all of them start off false.
     */
    class SectionFlags : Serializable {
        var searchActive = false
        var searchEnabled = false
        var rotationEnabled = false
        var opacityEnabled = false
    }

    fun getBackgroundColor(): Int
    fun getSelectedShade(): ChooserModel.AccessoryState?
    fun setFilter(filter: String)
    fun getPartChoosers(): List<PartChooserItem>

    /**
     * chooserId defaults to null, but shadesRequired must always be given.
     */
    fun getEntriesFor(
        chooserId: Long? = null,
        shadesRequired: Boolean
    ): List<ChooserModel.ChooserEntry>

    fun clearSelection()

    /**
     * Unlike in ProjectsController, the data here is never null.
     */
    override fun data(): ConfigurationControllerData

    fun isShadesReady(): Boolean

    fun publishParts()

    fun updateSearchCount()

    fun selectShade(toLoad: ChooserModel.AccessoryState)
    fun setItem(listener: Any?)
    fun showIn(containerId: Int, fragmentManager: FragmentManager, enableAutoApply: Boolean)
    fun setBackgroundColor(color: Int)
    fun showShades()
    fun hideShades()
    fun setSearchActive(active: Boolean)

    fun close()

    /** Tells [listener] of the chooser's changes (sections, guidance, buttons, targets). */
    fun addListener(listener: controllers.ChooserListener)

    fun removeListener(listener: controllers.ChooserListener)

    enum class ConfigurationSection {
        BACK,
        SEARCH
    }
}
