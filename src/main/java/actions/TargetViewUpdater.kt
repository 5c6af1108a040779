package actions

import android.view.View
import app.controller.AppController
import app.chooser.ApplyEverywhereClickListener
import app.chooser.OpaqueToggleListener
import app.chooser.TargetsConsumer
import app.controller.actions.ToolboxTarget
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container
import configurator.ChooserModel
import markers.PointOfInterest
import support.ApplyToggle

/**
 * Shows [target] in the chooser panel: its sections (themes, accessories and shades for the
 * in-app configuration, shades only for its shades), its configurable targets, its tools for
 * shades, and has the section controllers load the configuration being edited.
 */
class TargetViewUpdater(
    private val target: ToolboxTarget,
    private val container: Chooser_Container,
    private val forceRefresh: Boolean,
) : (Chooser_Container.ChooserViewHolder) -> Unit {
    override fun invoke(holder: Chooser_Container.ChooserViewHolder) {
        container.currentTarget = target
        val shadesOnly = target.type == ToolboxTarget.TargetType.TARGET_SHADES_IN_APP_CONFIG
        container.sectionOrder.clear()
        if (shadesOnly) {
            container.sectionOrder.add(ChooserModel.Section.SHADES)
        } else {
            container.sectionOrder.addAll(ChooserModel.Section.values())
        }
        // The shade tools (opacity, rotation, apply everywhere) are offered on shades only.
        holder.tools.visibility = if (shadesOnly) View.VISIBLE else View.GONE
        if (shadesOnly) holder.setToolsOpen(holder.shouldOpenTools())
        if (container.isSectionsMode()) container.storeTargetData(target, forceRefresh)
        val configuration = AppController.getInstance().data().configuration
        // The targets controller gets the configurable targets (the target's own, or all of the
        // configuration's) and the tabs are rebuilt from them, the sections cleared.
        val targets = target.configurableTarget?.let { listOf(it) } ?: configuration?.targets?.allTargets().orEmpty()
        TargetsConsumer(container, true).accept(targets)
        if (configuration == null) return
        // The apply-everywhere switch shows the mode in force (a switch of an earlier panel leaves it set),
        // and once clicked sends its new state to the toggle controller.
        holder.applyEverywhere.isChecked =
            AppController.getInstance().settings().defaultAutoApplyMode() == AutoApplyMode.FORCE_AUTOAPPLY
        holder.instanceId = configuration.instanceId()
        val chooserTarget = ChooserModel.Target(
            configuration.instanceId(), PointOfInterest.Style.POI_CLASSIC, ChooserModel.Target.Type.CONFIGURATION
        )
        val toggle = ApplyToggle(holder.applyEverywhere.id)
        val everywhere = ApplyEverywhereClickListener(chooserTarget, toggle, holder, 0)
        val ownZone = ApplyEverywhereClickListener(chooserTarget, toggle, holder, 1)
        holder.applyEverywhere.setOnClickListener { (if (holder.applyEverywhere.isChecked) everywhere else ownZone).onClick(it) }
        // The opacity switch shows and sets the opacity of the furniture the panel edits (-1: the structure).
        val structureId = configuration.structure()?.idAsParent() ?: -1L
        holder.opacity.setOnCheckedChangeListener(null)
        holder.opacity.isChecked = configuration.instanceState(structureId).isOpaque
        holder.opacity.setOnCheckedChangeListener(OpaqueToggleListener(configuration.instanceId(), structureId))
        val part = ChooserModel.AccessoryState(
            configuration.instanceId(), ChooserModel.AccessoryState.Kind.STRUCTURE, configuration.structure()
        )
        container.chooserState = ChooserModel.State(
            if (shadesOnly) ChooserModel.State.Mode.STRUCTURE_SHADES else ChooserModel.State.Mode.BOTH
        ).apply { this.part = part }
        // The targets controller (keyed by null) has no section to load.
        container.sectionControllers.filterKeys { it != null }.values.forEach { it.selectShade(part) }
    }
}
