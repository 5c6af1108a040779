/*
 * Holds a working project together with a selection, a pending action and staged removals, and
 * works out which configurations an edit targets and how to configure them. Selected ids resolve
 * through getSelectedConfigurations into getSingleConfiguration and getTargetedConfigurations,
 * which computeConfigurationMode then reduces to a ConfigurationMode. Changes are staged on a
 * session by setting action, toRemove and clean, as removeConfigurations does. applyTo then
 * replays them onto another session according to the action's flags. copy, copyTo and
 * createProject duplicate this state into a new session.
 */
package app.project

import app.controller.AppController
import data.DataLayer
import app.text.normalize.Pair
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurationTargets
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.io.Serializable

class ConfigurationSession : Serializable {
    val project: Project = Project()
    /**
     * Set to false on the target by removeConfigurations, back to true by reset, and passed on by
     * copyTo and applyTo.
     */
    var clean: Boolean = true
        private set
    /**
     * Chooses the path in applyTo: clean actions copy the whole session, and the other actions use
     * changesFurnitures, isAdditive and isNegative to pick steps.
     */
    var action = ConfigurationAction.IDLE
    /**
     * Ids may point at configurations missing from the project; getSelectedConfigurations silently
     * drops those.
     */
    private val selectedIds = mutableListOf<Long>()
    /**
     * Filled by removeConfigurations; applyTo removes each entry from the target project when the
     * action is negative.
     */
    private val toRemove: MutableList<Configuration> = mutableListOf()

    private val pendingIds = mutableListOf<Long>()
    var mode3d: Mode3d? = null
    var range: Pair<Long, Long>? = null

    /**
     * The multi-furniture feature must be on, and then either the environment is something other
     * than NONE or the option allowing several furnitures without a room is set.
     */
    fun canAddMultipleFurnitures(): Boolean {
        val dataLayer = DataLayer
        if (!dataLayer.features().isMultiFurnitureEnabled()) return false

        return project.environment().type() != EnvironmentType.NONE
            || dataLayer.features().options().enableMultimeubleWithoutRoom
    }

    fun reset(clearVisibilityInfo: Boolean) {
        action = ConfigurationAction.IDLE
        selectedIds.clear()
        toRemove.clear()
        pendingIds.clear()
        project.clear(clearVisibilityInfo)
        clean = true
    }

    fun findConfiguration(id: Long): Configuration? = project.getConfiguration(id, true)

    /**
     * The default list is built with the same include flags, so callers passing their own list
     * must keep them consistent. Example: one in-app configuration with an overridable target
     * gives IN_APP, and two configurations with a common target give IN_APP. Several
     * configurations never give POIC.
     */
    fun computeConfigurationMode(includeAccessories: Boolean = true, includeShades: Boolean = true, targetedConfigurations: List<Configuration> = getTargetedConfigurations(includeAccessories, includeShades)): ConfigurationMode {
        when {
            targetedConfigurations.isEmpty() -> return ConfigurationMode.NONE
            targetedConfigurations.size == 1 -> {
                val singleConfiguration = targetedConfigurations.first()
                val overridableTargets = singleConfiguration.targets.allOverridableTargets(includeAccessories, includeShades)
                if (overridableTargets.isEmpty()) {
                    return ConfigurationMode.NONE
                }
                var mode = if (singleConfiguration.isUsingInAppConfig) ConfigurationMode.IN_APP else ConfigurationMode.POIC
                if (mode === ConfigurationMode.POIC) {
                    // Shade targets only count when their parent has anchor models
                    var hasAnchors = false
                    // The first target that is not for shades settles the question at once. A
                    // shade target counts only when its parent modifiable is found and has
                    // "anchor" models, so a list made only of shade targets on anchorless parents
                    // gives NONE.
                    for (target in overridableTargets) {
                        if (target.isForShades) {
                            val parent = singleConfiguration.modifiableForInstanceId(target.mainInstance().location().parentId, false) ?: continue
                            val anchors = parent.models("anchor")
                            if (anchors.isEmpty()) {
                                continue
                            }
                        }
                        hasAnchors = true
                        break
                    }
                    if (!hasAnchors) {
                        mode = ConfigurationMode.NONE
                    }
                }
                return mode
            }
            else -> {
                val commonTargets = ConfigurationTargets.commonTargetsOf(targetedConfigurations, includeAccessories, includeShades)
                return if (commonTargets.isNotEmpty()) ConfigurationMode.IN_APP else ConfigurationMode.NONE
            }
        }
    }

    /**
     * Sources are tried in order: the selection, then the single configuration, then all basic
     * configurations. Lists of zero or one item are returned whatever the flags say. Longer lists
     * survive only if multiselection is enabled for the requested kind of change; with both flags
     * false they become empty, which computeConfigurationMode turns into NONE.
     */
    fun getTargetedConfigurations(includeAccessories: Boolean, includeShades: Boolean): List<Configuration> {
        val targetedConfigurations = when {
            selectedIds.isNotEmpty() -> getSelectedConfigurations()
            else -> getSingleConfiguration()?.let {  listOf(it)  } ?: project.basicConfigurations().toList()
        }
        if (targetedConfigurations.size <= 1) {
            return targetedConfigurations
        }
        val isMultiSelectionEnabled: Boolean = when {
            includeAccessories && !includeShades -> ModelConfiguration.isAccessoryChangeOnMultiselectionEnabled
            includeShades && !includeAccessories -> ModelConfiguration.isShadeChangeOnMultiselectionEnabled
            includeAccessories && includeShades -> ModelConfiguration.isAccessoryChangeOnMultiselectionEnabled || ModelConfiguration.isShadeChangeOnMultiselectionEnabled
            else -> false
        }
        return if (isMultiSelectionEnabled) {
            targetedConfigurations
        } else {
            emptyList()
        }
    }

    /**
     * Ids are looked up in this session's project, but the target receives the staged state. The
     * target's project is cleared and clean dropped before validation of the ids, so an unknown id
     * throws IllegalStateException after that clearing and after earlier ids were added. A
     * duplicate id adds the same configuration twice, and an empty list throws
     * IllegalArgumentException.
     */
    fun removeConfigurations(target: ConfigurationSession, ids: List<Long>) {
        if (ids.isEmpty()) throw IllegalArgumentException("You must at least specify one configuration id to remove !")
        target.project.clear(true)
        target.clean = false
        for (id in ids) {
            val removed: Configuration = findConfiguration(id) ?: throw IllegalStateException("The configuration to remove is not in the current project")
            target.toRemove.add(removed)
        }
        target.action = ConfigurationAction.REMOVE_CONFIGURATIONS
    }

    fun copy(): ConfigurationSession {
        val session = ConfigurationSession()
        copyTo(session)
        return session
    }

    /**
     * A null target throws NullPointerException at the non-null assertion. Selection, clean,
     * action, mode3d and toRemove are copied, pendingIds on the target is emptied, and range is
     * left as it was.
     */
    fun copyTo(target: ConfigurationSession?) {
        project.copyIn(target!!.project)
        target.selectedIds.clear()
        target.selectedIds.addAll(selectedIds)
        target.clean = clean
        target.action = action
        target.mode3d = mode3d
        target.toRemove.clear()
        target.toRemove.addAll(toRemove)
        target.pendingIds.clear()
    }

    fun canSelectMultiple(): Boolean {
        if (!DataLayer.features().isSelectionEnabled()) return false
        val configuration = getSingleConfiguration()
        val projectSize = project.allConfigurations().size
        // Example: a project whose only configuration is a room shown as the single configuration
        // gives false. An empty project, or more than one selected id, also gives false.
        return (projectSize != 1 || configuration == null || !configuration.isRoom) && projectSize > 0 && getSelectedIds().size <= 1
    }

    /**
     * A project saved for the user counts as having configurations even with no basic
     * configurations.
     */
    fun hasConfigurations() = isSavedForUser || project.basicConfigurations().isNotEmpty()

    /**
     * While the project has no room yet (environment NONE), its button slot offers creating one
     * instead of editing the project.
     */
    fun showsRoomCreation(): Boolean = project.environment().type() == EnvironmentType.NONE

    /** The project can be edited, or given a room, once it holds something: see [hasConfigurations]. */
    fun canEditProject(): Boolean = hasConfigurations()

    /**
     * Points of interest are offered when the settings display them and the single configuration
     * on show, not a room, uses them.
     */
    fun hasPointsOfInterest(): Boolean {
        if (!DataLayer.features().options().displayPoii) return false
        val configuration = getSingleConfiguration() ?: return false
        return !configuration.isRoom && configuration.isUsingPOIs(true)
    }

    /**
     * Checks run in order: the global multiselection flag, isMultiSelectable, then more than one
     * basic configuration. Only when all pass do the asset loader settings choose ENABLED or
     * DISABLED.
     */
    fun getMultiSelectionState(): MultiSelectionState = when {
        ModelConfiguration.isMultiSelectionEnabled.not() -> MultiSelectionState.HIDDEN
        isMultiSelectable().not() -> MultiSelectionState.HIDDEN
        project.basicConfigurations().size <= 1 -> MultiSelectionState.HIDDEN
        else -> {
            if (AppController.assetLoader.settings().isMultiSelectionActive()) MultiSelectionState.ENABLED
            else MultiSelectionState.DISABLED
        }
    }

    val isSavedForUser: Boolean
        get() = project.isSavedForUser

    fun hasSingleFurnitureWithUrl(): Boolean {
        return if (project.basicConfigurations().size == 1) {
            val configuration = project.basicConfigurations().single()
            configuration.hasFurniture() && configuration.furniture().hasUrl()
        } else {
            false
        }
    }

    /**
     * Tags are replaced one per category, and a null tag is passed through as it is.
     */
    fun applyCreationInfo(target: Project, creationInfo: ProjectCreationInfo) {
        target.setName(creationInfo.name)
        target.setPhoto(creationInfo.photo)
        target.replaceUniqueTagOfCategory(creationInfo.customerNameTag, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
        target.replaceUniqueTagOfCategory(creationInfo.userLoginTag, LocalTag.ProjectTagCategory.USER_LOGIN)
    }

    fun isMultiSelectable(): Boolean {
        val data = AppController.assetLoader.data()
        val dataLayer = DataLayer
        if (!dataLayer.features().isMultiFurnitureEnabled()) return false

        // Any one of four conditions is enough: the no-room option, a capture display mode, a room
        // configuration, or more than one basic configuration.
        return dataLayer.features().options().enableMultimeubleWithoutRoom || data.mode.displayCapture()
            ||  project.roomConfiguration(true) != null
            || project.basicConfigurations().size > 1
    }

    val catalog: Catalog
        get() {
            val allConfigs = project.allConfigurations()
            val catalog: Catalog
            // With no configurations this falls back to the current catalog, and the non-null
            // assertion throws if there is none. Otherwise the first configuration's catalog is
            // used.
            catalog = if (allConfigs.isEmpty()) {
                DataLayer.catalogs().currentCatalog(false)!!
            } else {
                allConfigs.iterator().next().requireCatalog()
            }
            return catalog
        }

    fun getSelectedConfigurations(): List<Configuration> {
        val configurations = mutableListOf<Configuration>()
        for (selectedId in selectedIds) {
            configurations.add(findConfiguration(selectedId) ?: continue)
        }
        return configurations
    }

    fun getSelectedIds() = selectedIds.toList()

    /**
     * Example: two selected ids that both resolve give null. With no selection, a lone
     * configuration that cannot be displayed gives null. With no selection and several
     * configurations, the visible 3D room's configuration is returned.
     */
    fun getSingleConfiguration(): Configuration? {
        val selected = getSelectedConfigurations()
        if (selected.size == 1) return selected[0]
        else if (selected.size > 1) return null
        else {
            if (project.allConfigurations().size == 1) {
                val candidate = project.allConfigurations().iterator().next()
                return if (!candidate.canBeDisplayed()) null else candidate
            } else {
                return if (project.environment().type() == EnvironmentType.ROOM_3D && project.environment().room().isVisible) {
                    project.environment().room().configuration()
                } else {
                    null
                }
            }
        }
    }

    /**
     * Reads the session held by the asset loader's data, not this instance.
     */
    val defaultConfigurations: List<Configuration>
        get() {
            val data = AppController.assetLoader.data()
            val defaultRoomConfig = data.session.getSingleConfiguration()
            return if (defaultRoomConfig != null) {
                listOf(defaultRoomConfig)
            } else data.session.getSelectedConfigurations()

        }

    fun copyInto(target: Project) {
        // The target is the receiver of copyIn here, with this session's project as the argument;
        // copyTo calls it the other way round.
        target.copyIn(project)
    }

    /**
     * The creation info is applied to a copy, so this session's project is left unchanged.
     */
    fun createProject(creationInfo: ProjectCreationInfo): ConfigurationSession {
        val session = copy()
        applyCreationInfo(session.project, creationInfo)
        session.project.prepareForCreation(true,false, false)
        return session
    }

    fun applyTo(target: ConfigurationSession, keepTarget: Boolean) {
        // pendingIds and mode3d are cleared here first, so in both paths the target receives a
        // null mode3d.
        pendingIds.clear()
        mode3d = null
        // A clean action combined with keepTarget becomes REMOVE_CONFIGURATIONS. For example,
        // CLEAN_LOAD_CONFIG with keepTarget only removes toRemove entries from the target and
        // copies nothing.
        if (action.isClean && keepTarget) {
            action = ConfigurationAction.REMOVE_CONFIGURATIONS
        }
        if (action.isClean) copyTo(target)
        else {
            // Actions that leave furnitures alone, IDLE and UPDATE_CAPTURE, carry over only the
            // environment type and its captures, and only when the target is not kept.
            if (!action.changesFurnitures) {
                if (!keepTarget) {
                    target.project.environment().setType(project.environment().type())
                    when (project.environment().type()) {
                        EnvironmentType.USER_CAPTURE -> target.project.environment().userCaptures().merge(project.environment().userCaptures().all())
                        EnvironmentType.WHITEPAGE_CAPTURE -> target.project.environment().whitePageCaptures().merge(project.environment().whitePageCaptures().capture())
                        EnvironmentType.WHITEPAGE_DRAFT -> project.environment().whitePageDraft().copyIn(target.project.environment().whitePageDraft())
                        else -> {}
                    }
                }
            } else {
                // Replacement actions are both additive and negative, so they add this session's
                // configurations first and then remove the staged ones.
                if (action.isAdditive && !keepTarget) {
                    target.project.addConfigurations(project.basicConfigurations())
                    project.roomConfiguration(true)?.let {
                        target.project.addConfiguration(it)
                        // The room configuration stays hidden on the target when it is hidden
                        // here.
                        if (project.hasHiddenRoomConfiguration()) {
                            target.project.hideRoomConfiguration()
                        }
                    }
                }
                if (action.isNegative) {
                    for (removed in toRemove) {
                        target.project.removeConfiguration(removed.instanceId())
                    }
                }
            }
            target.mode3d = mode3d
            target.clean = clean
        }
    }

    /**
     * Each flag defaults to false, so callers name only the kinds of change they need.
     */
    class ChangeFlags(val accessories: Boolean = false, val shades: Boolean = false, val environment: Boolean = false, val room: Boolean = false)

    /**
     * Flags are positional, in the order of the constructor. Example: both replacement actions
     * change furnitures, are additive, negative and replacements, and differ only in
     * automaticPositioning; the clean loads are additive and clean. debugInfo is only a label.
     */
    enum class ConfigurationAction(val debugInfo: String,val changesFurnitures: Boolean = false,val isClean: Boolean = false, val isAdditive: Boolean = false, val isNegative: Boolean = false, val isReplacement: Boolean = false, val automaticPositioning: Boolean = false) {
        IDLE("Idle", false, false, false, false, false, false), ADD_CONFIGURATIONS("Add configuration", true, false, true, false, false, true), CLEAN_LOAD_CONFIG("Clean load configuration", true, true, true, false, false, true), CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS("Clean load project (no transformations)", true, true, true, false, false, true), CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS("Clean load project (with transformations)", true, true, true, false, false, false), REMOVE_CONFIGURATIONS("Remove configuration", true, false, false, true, false, false), REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS("Replace configurations (no transformations)", true, false, true, true, true, true), REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS("Replace configurations (with transformations)", true, false, true, true, true, false), UPDATE_CAPTURE("Update capture", false, false, false, false, false, false);

        /**
         * These functions return the same values as the properties of the same names.
         */
        fun automaticPositioning(): Boolean = automaticPositioning

        fun changesFurnitures(): Boolean = changesFurnitures
    }

    enum class MultiSelectionState {
        DISABLED, ENABLED, HIDDEN
    }

}
