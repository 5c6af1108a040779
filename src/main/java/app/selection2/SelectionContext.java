package app.selection2;

import collection.ArrayList2;
import app.color.ColorSource;
import app.configuration.AnalyticsEvents;
import app.configuration.ConfigurationController;
import attributes.DimensionAttributes;
import app.editor.TweenSystem;
import app.poi.AbstractSelectableObj;
import app.poi.InformationPoiObj;
import app.render.PipelineWrapper;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene4.Furniture2;
import app.selection.PoiFocusTool;
import app.selection.SelectionController;
import app.settings.Setting;

import com.badlogic.gdx.utils.LongArray;

/**
 * Context where the object selection plays a role.
 *
 */
public class SelectionContext {

  /**
   * Whether a selection is active, updated each time it starts or ends.
   */
  public static final Setting<Boolean> visibleChanged = new Setting<>();

  public InformationPoiObj sceneHolder;
  public final ArSceneController context;
  public final ObjectPlacer selectionState;
  public final PoiFocusTool selectionRecorder;
  public final TweenSystem selectionCallbacks;
  public PipelineWrapper selectionTools;
  /** The point of interest in focus (PoiFocusTool moves it), or null. */
  public AbstractSelectableObj focusedPoi;
  /** The tool's dimensions are shown on the current screen. */
  public boolean visible = true;

  /**
   * New context around object selection.
   * @param context The scene context.
   * @param collisionModel Receives the labels of newly selected objects.
   */
  public SelectionContext(
      final ArSceneController context,
      final TweenSystem collisionModel
  ) {
    // The context must be assigned first because the PoiFocusTool built below receives this partly
    // built object.
    this.context = context;
    selectionState = context.placer;
    // Resetting the shared static setting here means any previous context's selection state is
    // dropped when a new context is created.
    visibleChanged.reset();
    selectionRecorder = new PoiFocusTool(this);
    selectionCallbacks = collisionModel;
    // The renderable pipeline's attributes are always cast to DimensionAttributes by the methods
    // below, so whatever this wrapper builds must keep that type.
    selectionTools = new PipelineWrapper(6, null);
  }

  /**
   * Ends the active selection, first refreshing or saving the placer's
   * {@link SelectionController} when the primary ray changed.
   *
   * @param primaryChanged Whether the primary ray changed.
   */
  public void refresh(final boolean primaryChanged) {
    // Nothing to end, so the placer's selection is left untouched and no change is published.
    if (!isActive()) {
      return;
    }

    // A busy tracker skips the refresh or save, but the selection is still deactivated below.
    if (primaryChanged && !context.tracking.isBusy()) {
      final SelectionController selection = selectionState.sel;
      // When paused with a current selection the selection is saved rather than refreshed, so it
      // survives instead of being recomputed.
      final boolean placeCenter = context.paused && selection.hasSelection();
      if (!placeCenter) {
        selection.refresh();
      } else {
        selection.saveSelection();
      }
      selection.resume();
    }
    ((DimensionAttributes) selectionTools.attributes).deactivate();
    // Listeners learn the selection ended only after deactivation, so they never see active state.
    visibleChanged.setValue(false);
  }

  /** Turns the tool on (when it can be) or off, ending its selection. */
  public void setActive(final boolean active) {
    if (!active) {
      refresh(false);
      return;
    }
    final DimensionAttributes attributes = (DimensionAttributes) selectionTools.attributes;
    if (attributes.shouldActivate()) {
      attributes.active = true;
    }
    visibleChanged.setValue(attributes.active);
  }

  /** Shows or hides the tool on the current screen. */
  public void setVisible(final boolean visible) {
    this.visible = visible;
  }

  /** Shows furniture's information (its labels and dimensions), or clears with null. */
  public void show(final Furniture2 furniture) {
    select(furniture);
  }

  /**
   * @return whether a selection is currently active.
   */
  public boolean isActive() {
    // The active flag lives on the pipeline attributes, not on this class.
    return ((DimensionAttributes) selectionTools.attributes).active;
  }

  /**
   * Selects an object, or clears the selection when null.
   *
   * @param toSelect The object to select.
   */
  public void select(final Furniture2 toSelect) {
    // Null clears: an empty id list is published and the analytics events are replaced by a fresh
    // controller.
    if (toSelect == null) {
      final Setting selectedItemIds = SelectionController.lastSelectedIds;
      // A new array is stored rather than cleared in place, so listeners holding the old one keep
      // their values.
      final LongArray noIds = (LongArray) (selectedItemIds.value = new LongArray(0));
      selectedItemIds.changed = true;
      selectedItemIds.dispatch(noIds);
      final PipelineWrapper tools = selectionTools;
      final DimensionAttributes attributes = (DimensionAttributes) tools.attributes;
      final AnalyticsEvents events = attributes.events;
      if (events != null) {
        // The previous events object is disposed before being replaced so only one is held at a
        // time.
        events.dispose();
      }
      attributes.events = new ConfigurationController(attributes.reference, attributes.value);
      // Activation only ever turns on here; a false result leaves the current flag as is.
      if (((DimensionAttributes) tools.attributes).shouldActivate()) {
        ((DimensionAttributes) tools.attributes).active = true;
      }
    } else if (toSelect.getVisibility()) {
      final ArrayList2<InformationPoiObj> meshPoiList = toSelect.getAllLabels();
      selectionCallbacks.fadeByDistance(context.engineContext.owner, meshPoiList);
      context.engineContext.setDirty(false);
      final Setting selectedItemIds = SelectionController.lastSelectedIds;
      // The root parent's id is published, so selecting any child reports the same single id.
      final LongArray ids = (LongArray) (selectedItemIds.value = new LongArray(
          new long[]{toSelect.getRootParent().furnitureId}
      ));
      selectedItemIds.changed = true;
      selectedItemIds.dispatch(ids);
      toSelect.deselect(ColorSource.ColorTarget.SELECTION_GROUP_1);
      selectionTools.addRenderable(toSelect);
    }
    // Runs on every path, including clear and invisible objects.
    selectionState.sel.suspend();
    // Publishes the pipeline's active flag rather than whether an object was given, so a clear can
    // still report true.
    visibleChanged.setValue(((DimensionAttributes) selectionTools.attributes).active);
  }
}
