package app.home.contract

import androidx.fragment.app.FragmentManager
import chooser.PartChooserAdapter
import com.talrerel.osmose.core.model.interfaces.Optionable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import configurator.ChooserModel
import app.controller.AppController
import guidance.ChooserGuidance
import listeners.ConfigurationListener
import listeners.ConfigurationSectionListener
import java.io.Serializable
import java.math.BigDecimal

/**
 * Drives the configuration chooser and listens for section, configuration and part-chooser events.
 */
interface ConfigurationController :
    ChooserStatus<ChooserGuidance, ConfigurationController.ConfigurationSection>,
    ConfigurationSectionListener,
    ConfigurationListener,
    PartChooserAdapter.Listener {
    class ConfigurationControllerData :
        ChooserStatus.Data<ChooserGuidance, ConfigurationSection, Search<*>>() {
        var isReady = false

        var isLoading = false

        var label: String? = null

        var sectionTitle: String? = null

        var price: BigDecimal? = null

        var isDirty = false

        var query: String? = null
        val flags = SectionFlags()

        var targetGroups: TargetGroups? = null
        /**
         * Recomputed on every access from selectedShade; it is null when no shade is selected.
         */
        val shadeSearch: ShadeSearch?
            get() = selectedShade?.let {
                AppController
                    .instance()
                    .data()
                    .shadeSearchFor(it)
            }

        /**
         * True only if the showShades flag is set and a shade search exists and is active.
         */
        fun isShadeSearchActive(): Boolean = flags.showShades && shadeSearch?.isActive ?: false

        var selectedSection: ChooserModel.Section? = null
        var selectedShade: ChooserModel.AccessoryState? = null

        var options: Collection<Optionable> = emptyList()
        var isSearchVisible = false

        var sections: MutableList<ChooserModel.SectionState> = mutableListOf()
        var searchItems: MutableList<SearchItem> = mutableListOf()

        var configuration: Configuration? = null
        /**
         * Groups section states by a Long id.
         */
        var sectionsById: MutableMap<Long, MutableList<ChooserModel.SectionState>> = mutableMapOf()

        /**
         * Only an empty anonymous Search is provided; no search type specific to configuration is
         * used.
         */
        override fun createSearch(): Search<*> = object : Search<Any?>() {}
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
        var showShades = false
        var showParts = false
        var showSection = false
        var showAccessory = false
    }

    val shadeCount: Int
    val selectedShade: ChooserModel.AccessoryState?
    fun setFilter(query: String)
    val partChoosers: List<PartChooserItem>

    /**
     * targetId defaults to null, but sorted must always be given.
     */
    fun targetedSectionData(
        targetId: Long? = null,
        sorted: Boolean
    ): MutableList<ChooserModel.SectionState>

    fun clearSelection()

    /**
     * Unlike in ProjectsController, the data here is never null.
     */
    override fun data(): ConfigurationControllerData

    fun isShadesReady(): Boolean

    fun refresh2()

    fun selectShade(shade: ChooserModel.AccessoryState)
    fun select(item: Any?)
    fun showChooser(id: Int, manager: FragmentManager, fixedLight: Boolean)
    fun selectTarget(targetId: Int)
    fun showShades()
    fun hideShades()
    fun setEnabled(enabled: Boolean)

    fun close()

    enum class ConfigurationSection {
        BACK,
        SEARCH
    }
}
