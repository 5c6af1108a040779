package configurator

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import app.analytics.Analytics
import app.analytics.AnalyticsSink.AnalyticsEvent
import app.analytics.PartEventAction
import app.analytics.ThemeEventAction
import app.analytics.build
import app.callbacks2.SyncRecordMapper
import app.controller.AppController
import configurator.scripts.ConfiguratorScripts
import data.DataLayer
import io.reactivex.Maybe
import markers.PointOfInterest
import io.reactivex.Single
import java.io.Serializable
import java.math.BigDecimal

/**
 * Model of the part chooser: its sections (themes, accessories, shades) and the states it shows.
 */
class ChooserModel {
    /**
     * Sections of the chooser, in display order.
     */
    enum class Section {
        THEMES,
        ACCESSORIES,
        SHADES;

        /** Only the shade section shows the results of the shade search. */
        fun displaysSearchResults(): Boolean = this == SHADES
    }

    /**
     * What the chooser currently offers.
     */
    class State(val mode: Mode) : Serializable {
        /** The part the chooser is opened on, when it is opened on one. */
        var part: AccessoryState? = null

        /**
         * Chooser modes: accessories and their shades together, or one kind only.
         */
        enum class Mode {
            BOTH,
            ACCESSORIES,
            ACCESSORY_SHADES,
            STRUCTURE_SHADES,
            THEMES,
        }
    }

    /**
     * The part of a configuration the chooser works on: an accessory or the structure.
     */
    data class AccessoryState @JvmOverloads constructor(
        val configurationId: Long,
        val kind: Kind,
        val modifiable: Modifiable,
        /** The targets the part was chosen for, when known. */
        val targets: List<PartInstance.PartTarget> = emptyList(),
    ) : Serializable {
        /** The configuration that owns the part. */
        val ownerId: Long
            get() = configurationId

        /** The id the part's own accessories name as their parent. */
        val parentId: Long
            get() = modifiable.idAsParent()

        /** The part, as the parent of its accessories. */
        val parentModifiable: Modifiable?
            get() = modifiable

        /** What [modifiable] is */
        enum class Kind {
            ACCESSORY,
            STRUCTURE,
        }
    }

    /**
     * What the chooser is opened on: the instance [instanceId] (a configuration, for
     * [Type.CONFIGURATION]), reached through a point of interest of [style]; [instanceIds] are the
     * instances a choice is applied to.
     */
    class Target(val instanceId: Long, val style: PointOfInterest.Style, val type: Type) : Serializable {
        val instanceIds: MutableSet<Long> = LinkedHashSet()

        /** What [instanceId] is */
        enum class Type {
            CONFIGURATION,
        }
    }

    /**
     * One section as shown in the chooser for a target, its options and the text shown when no
     * option is picked.
     */
    class SectionState(
        val section: Section,
        val target: AccessoryState?,
        val options: List<SectionOption>,
        val defaultText: String,
    ) : ChooserResult, Serializable {
        /** The part the section works on. */
        val part: AccessoryState
            get() = checkNotNull(target) { "No part for the $section section" }

        companion object {
            /** The state of [section] for [target] offering [options], titled by the section's text. */
            @JvmStatic
            fun create(section: Section, target: AccessoryState, options: List<*>): SectionState {
                val title =
                    when (section) {
                        Section.THEMES -> Strings.PART_CHOOSER_THEME_TITLE
                        Section.ACCESSORIES -> Strings.PART_CHOOSER_ACCESSORY_TITLE
                        Section.SHADES -> Strings.PART_CHOOSER_DEFAULT_CATEGORY
                    }
                return SectionState(section, target, options.map { it as SectionOption }, Model.instance().text(title))
            }

            /**
             * The state of [section] for the configuration [target] names, its whole structure
             * being the part the section works on.
             *
             * @throws IllegalStateException when that configuration is not in the project
             */
            @JvmStatic
            fun create(section: Section, target: Target, options: List<SectionOption>): SectionState {
                val configuration =
                    checkNotNull(AppController.getInstance().data().toolbox.find(target.instanceId)) {
                        "No configuration ${target.instanceId} in the project"
                    }
                val state =
                    when (target.type) {
                        Target.Type.CONFIGURATION -> AccessoryState(target.instanceId, AccessoryState.Kind.STRUCTURE, configuration.structure())
                    }
                return create(section, state, options)
            }
        }
    }

    /**
     * An option offered by a section: the part instances it places and whether it can be searched.
     */
    class SectionOption(
        val id: Long,
        val name: String?,
        val instances: List<PartInstance>,
        val searchable: Boolean,
        /** Whether a choice made on this option may be applied to the other options too. */
        val autoApplyEnabled: Boolean = false,
    ) : Serializable, Comparable<SectionOption> {
        /** The targeted section: the target (location or zone) the option stands for. */
        val sectionId: Long
            get() = id

        /** Options sort by id. */
        override fun compareTo(other: SectionOption): Int = id.compareTo(other.id)
    }

    /** What a chooser load gives: a section's state, or the entries listed for it. */
    interface ChooserResult

    /** The entries a chooser load listed for [state]. */
    class SectionEntries(val state: SectionState, val entries: List<ChooserEntry>) : ChooserResult

    /**
     * One row of a chooser page: the [items] of one part category ([categoryId], null for themes)
     * offered on [option] of [section], shown as [text].
     */
    class ChooserEntry(
        val section: Section,
        val option: SectionOption?,
        val text: String,
        val categoryId: Long?,
        val items: List<PartChooserItem>,
    ) : Serializable

    /** A search result: the text shown for [entry]. */
    class ItemText(val text: String, val entry: ChooserEntry) : Serializable

    // region >----------------------------Loaders-------------------------------------------------

    /** The accessory section of [state]: one option a location of its modifiable. */
    fun loadAccessoryItems(state: AccessoryState): Maybe<ChooserResult> =
        Maybe.fromCallable { configurationOf(state)?.let { SyncRecordMapper(state).apply(optionsOf(Section.ACCESSORIES, state, it)) as ChooserResult } }

    /** The shade section of [state]: one option a zone of its modifiable. */
    fun loadShadeItems(state: AccessoryState): Maybe<ChooserResult> = loadSection(Section.SHADES, state)

    /** The theme section of [state]; themes apply to the whole part, so it has no option. */
    fun loadThemeItems(state: AccessoryState): Maybe<ChooserResult> = loadSection(Section.THEMES, state)

    /** Empty when the configuration of [state] is not in the project any more. */
    private fun loadSection(section: Section, state: AccessoryState): Maybe<ChooserResult> =
        Maybe.fromCallable {
            configurationOf(state)?.let { SectionState.create(section, state, optionsOf(section, state, it)) }
        }

    private fun optionsOf(section: Section, state: AccessoryState, configuration: Configuration): List<SectionOption> {
        val type =
            when (section) {
                Section.ACCESSORIES -> Modifiable.ModifiableType.ACCESSORIES
                Section.SHADES -> Modifiable.ModifiableType.SHADES
                Section.THEMES -> return emptyList()
            }
        val placed = if (type == Modifiable.ModifiableType.ACCESSORIES) configuration.accessories() else configuration.shades()
        val parentId = state.modifiable.idAsParent()
        return state.modifiable.allTargets<BaseTarget>(type).map { target ->
            val instances =
                placed.keys.filter { it.location().parentId == parentId && it.compatibility().targetId == target.id() }
                    // A location or zone that holds no part yet still offers the catalogue's ones on it (see loadEntries).
                    .ifEmpty {
                        when (target) {
                            is AssemblyLocation -> listOf(PartInstance.from(configuration, state.modifiable, target))
                            is Zone -> listOf(PartInstance.from(configuration, state.modifiable, target))
                            else -> emptyList()
                        }
                    }
            SectionOption(target.id(), target.name(), instances, target.filterable(), target.autoApplyEverywhere())
        }
    }

    fun loadAccessoryChooser(state: SectionState): Single<ChooserResult> = loadEntries(state, null, true)

    /**
     * Shades are listed for [surfaceToFill]; behind the shade springboard only when [readShades],
     * otherwise only their categories.
     */
    fun loadShadeChooser(state: SectionState, surfaceToFill: BigDecimal?, readShades: Boolean): Single<ChooserResult> =
        loadEntries(state, surfaceToFill, readShades || !ModelConfiguration.isShadeSpringboardEnabled)

    fun loadThemeChooser(state: SectionState): Single<ChooserResult> = loadEntries(state, null, true)

    /**
     * One entry a part category of each option, listing the catalogue's accessories its locations take
     * or shades its zones take, then the parts the configuration holds on the option's instances that they leave out.
     */
    private fun loadEntries(state: SectionState, surfaceToFill: BigDecimal?, withItems: Boolean): Single<ChooserResult> =
        Single.fromCallable {
            val target = state.target
            val configuration = target?.let(::configurationOf)
            val entries = ArrayList<ChooserEntry>()
            if (configuration != null) {
                if (state.section == Section.THEMES) {
                    // The furniture's themes from the catalogue, then the theme loaded last if it is not one of them.
                    val themes = (DataLayer.configurations().dressingThemes(configuration) +
                        listOfNotNull(configuration.themeInstance().lastLoadedTheme())).distinctBy { it.id() }
                    val items = if (withItems) themes.map(::PartChooserItem) else emptyList()
                    entries.add(ChooserEntry(state.section, null, state.defaultText, null, items))
                }
                for (option in state.options) {
                    val placedParts = option.instances.mapNotNull { placedPart(configuration, it) }
                    // An option also offers the accessories the catalogue gives its locations, or the shades its dressing gives its zones.
                    val catalogue = when {
                        option.instances.isEmpty() -> emptyList()
                        state.section == Section.ACCESSORIES ->
                            (SyncRecordMapper(configuration).apply(option) as app.text.normalize.Pair<*, List<BasePart<*, *>>>).second
                        else -> option.instances.flatMap { instance ->
                            ConfiguratorScripts.shadesFor(configuration, instance).map { it.copyWithoutRuntimeInfo(instance) as BasePart<*, *> }
                        }
                    }
                    // In the catalogue's order, each part held standing in its place (it is the one linked to the configuration).
                    val offered = (catalogue.map { part -> placedParts.firstOrNull { it.id() == part.id() } ?: part } + placedParts).distinctBy { it.id() }
                    offered
                        .map { if (it is Shade && surfaceToFill != null) it.copy(it.relationship()).apply { setSurfaceToFill(surfaceToFill) } else it }
                        .groupBy { it.category() }
                        .forEach { (category, parts) ->
                            val items = if (withItems) parts.map(::PartChooserItem) else emptyList()
                            entries.add(ChooserEntry(state.section, option, category?.name ?: option.name ?: state.defaultText, category?.id, items))
                        }
                }
            }
            SectionEntries(state, entries)
        }

    // endregion

    // region >----------------------------Items and counts----------------------------------------

    /** The listed accessories the configuration holds on the section's locations. */
    fun getAccessoryItems(state: SectionState, entries: List<ChooserEntry>): List<PartChooserItem> = chosenItems(state, entries)

    /** The listed shades the configuration holds on the section's zones. */
    fun getShadeItems(state: SectionState, entries: List<ChooserEntry>): List<PartChooserItem> = chosenItems(state, entries)

    /** The listed themes the edited configuration wears now (a shade changed since drops it). */
    fun getThemeItems(entries: List<ChooserEntry>): List<PartChooserItem> {
        val worn = AppController.getInstance().data().currentConfiguration()?.themeInstance()?.theme()
        return entries.filter { it.section == Section.THEMES }.flatMap { it.items }.filter { it.theme == worn }
    }

    private fun chosenItems(state: SectionState, entries: List<ChooserEntry>): List<PartChooserItem> {
        val configuration = state.target?.let(::configurationOf) ?: return emptyList()
        val instances = state.options.flatMap { it.instances }.toSet()
        return entries.flatMap { it.items }.filter { item ->
            item.theme == null && item.part().relationship() in instances && configuration.containsPartInstance(item.part())
        }
    }

    fun countShades(state: SectionState): Single<Long> = countItems(state)

    fun countThemes(state: SectionState): Single<Long> = countItems(state)

    /** How many parts the section's options hold. */
    private fun countItems(state: SectionState): Single<Long> =
        Single.fromCallable {
            val configuration = state.target?.let(::configurationOf)
            if (configuration == null) 0L else state.options.flatMap { it.instances }.count { placedPart(configuration, it) != null }.toLong()
        }

    // endregion

    // region >----------------------------Actions-------------------------------------------------

    /** Whether the last accessory chosen took the place of one its location held. */
    var replacedAccessory = false
        private set

    /** The accessory chooser applies the item on its own option only. */
    fun selectItem(item: PartChooserItem, state: SectionState) {
        applyPartChoice(item, state, AutoApplyMode.FORCE_NO_AUTOAPPLY)
    }

    /** Takes the item's part off the configuration that holds it (an accessory with the shades on it); a theme item's theme, when worn, comes off the configuration shown (its shades stay). */
    fun deselectItem(item: PartChooserItem) {
        val part = item.theme?.let { theme ->
            AppController.getInstance().data().currentConfiguration()?.themeInstance()?.takeIf { it.theme() == theme }?.reset(false)
            return
        } ?: item.part()
        val configuration = part.configuration() ?: return
        when (part) {
            is Shade -> configuration.removeShade(part)
            is Accessory -> configuration.removeAccessory(part)
        }
    }

    /**
     * Puts the item's part on the instances of its option, or, auto-applied (forced, or by default
     * when the option allows it), on the instances of every option of the section; a theme item's
     * theme is applied to the whole configuration.
     */
    fun applyPartChoice(item: PartChooserItem, state: SectionState, mode: AutoApplyMode) {
        val configuration = state.target?.let(::configurationOf) ?: return
        val part = item.theme?.let { return applyTheme(it, configuration) } ?: item.part()
        val own = state.options.firstOrNull { part.relationship() in it.instances }
        val autoApply =
            when (mode) {
                AutoApplyMode.FORCE_AUTOAPPLY -> true
                AutoApplyMode.FORCE_NO_AUTOAPPLY -> false
                AutoApplyMode.DEFAULT -> own?.autoApplyEnabled ?: false
            }
        val targets = if (autoApply) state.options else listOfNotNull(own)
        if (part is Accessory) replacedAccessory = configuration.accessories().containsKey(part.relationship())
        for (instance in targets.flatMap { it.instances }) {
            configuration.storeDisplayedPart(part.copyWithoutRuntimeInfo(instance) as BasePart<*, *>)
        }
    }

    /** Loads [theme] on the configuration, then puts its shades on the zones it links. */
    private fun applyTheme(theme: Theme, configuration: Configuration) {
        configuration.themeInstance().loadFrom(theme)
        DataLayer.configurations().wearTheme(configuration, theme)
    }

    /**
     * Tells the analytics of a choice made in the chooser: the theme, else the part, with the
     * furniture of the configuration it was put on.
     */
    fun trackChoice(item: PartChooserItem, state: SectionState) {
        val furniture = state.target?.let(::configurationOf)?.furniture() ?: return
        Analytics.track(item.theme?.let { AnalyticsEvent.build(ThemeEventAction(it, Analytics.actionFactory, furniture)) }
            ?: AnalyticsEvent.action(PartEventAction(item.part(), Analytics.actionFactory, furniture)))
    }

    // endregion

    private fun configurationOf(state: AccessoryState): Configuration? =
        AppController.getInstance().data().toolbox.find(state.configurationId)

    private fun placedPart(configuration: Configuration, instance: PartInstance): BasePart<*, *>? =
        configuration.accessories()[instance] ?: configuration.shades()[instance]
}
