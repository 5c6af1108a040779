/*
 * Keeps the current furniture selection in an editor scene and keeps POIs, panels, highlights and
 * camera in step with it. The constructor builds a PoiController and a SelectionContext that share
 * this controller's SelectionSlot and TweenSystem. It then connects EventDispatcher instances to
 * input, render and ObjectSet signals. A slot change runs onSelectionChanged, which switches the
 * placer highlight and camera tracking and publishes a root-and-accessory id pair in
 * SELECTION_EVENTS. Each render update drives the panel and, on the AR view screen, the focus
 * fades; each frame end drops the slot's selection without notifying its listeners.
 */
package app.editor;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import app.arview.ArEditScreen;
import app.arview.ArViewScreen;
import app.camera.CameraController;
import app.camera.CameraManager;
import app.camera.CameraRig;
import app.camera.VisibilityAccessor;
import collection.ArrayList2;
import app.color.ColorSource.ColorTarget;
import components.ComponentRegistry;
import app.core.AppGlobals;
import app.gallery.GalleryDetailScreen;
import app.gallery.GalleryScreen;
import app.input.InputComponent;
import app.input.VisibilityChange;
import app.interaction.InteractionState;
import math.Vector32;
import app.picking.Ray;
import app.planner.PlannerScreen;
import app.poi.AbstractSelectableObj;
import app.poi.AnchorPoiObj;
import app.poi.InformationPoiObj;
import app.poi2.PoiController;
import app.render.ViewStyle;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene2.RenderSignals;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import scene.SceneNode;
import app.screen.ScreenManager;
import app.events.LifecycleListener;
import app.selection2.SelectionContext;
import app.settings.Setting;
import app.tracking.TrackingSignals;
import com.badlogic.gdx.utils.LongArray;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import util.signal.Consumer;

public class SelectionController {
  /**
   * Last published pair of root furniture id and selected accessory id; both are -1 when nothing
   * or a whole item is selected. It is cleared whenever a controller is built.
   */
  public static final Setting<LongPair> SELECTION_EVENTS = new Setting<LongPair>();
  public final ArSceneController context;
  public final TweenSystem tweens = new TweenSystem();
  public final PoiController highlighter;
  public final SelectionContext poiManager;
  /**
   * Passed to the PoiController, so both read the same current selection and listeners.
   */
  public final SelectionController.SelectionSlot slot = new SelectionController.SelectionSlot();
  /** The selection context, by the name the info-POI command shows a furniture's labels with. */
  public final SelectionContext poiPresenter;

  /**
   * Shared global style; the constructor points its camera at the scene's camera, which update and
   * updateFocusTweens then read.
   */
  public final ViewStyle style = AppGlobals.viewStyle;

  /**
   * True only when target is an ItemUpdate and the very same object as selected; a null selected
   * never matches a non-null target.
   */
  public static boolean isSameComposite(Furniture2 selected, Furniture2 target) {
    return (target instanceof ItemUpdate && target == selected);
  }
  public boolean hasSelection() {
    return this.highlighter.hasActivePoi();
  }

  public boolean hasPoi() {
    return this.poiManager.isActive();
  }

  /** The selection context's tool is on. */
  public boolean isActive() {
    return this.poiManager.isActive();
  }

  /** The editor's tweens are running. */
  public boolean isBusy() {
    // True while the manager holds any tween or timeline.
    return !this.tweens.tweenManager.getObjects().isEmpty();
  }

  /** A gesture on the scene is under way. */
  public boolean isDragging() {
    return InteractionState.busy;
  }

  /** Drops the selection and the active POI (a new scene is being loaded). */
  public void resetState() {
    // Going through slot.clear notifies the listeners with null, so onSelectionChanged runs as for
    // a deselection.
    this.highlighter.active = false;
    this.slot.clear();
  }

  /**
   * Holds the current selection; select and clear both notify every listener, in order, after
   * current is set.
   */
  public static class SelectionSlot {
    public SelectionState current;
    public final ArrayList2<Consumer<SelectionState>> listeners = new ArrayList2<>(16);

    /**
     * The new root's id is published when the root changes. When the previous selection had the
     * same root and no intent is given, the current PoiState config is carried over. That config
     * is read before clearSelection, which sets PoiState.currentConfig to null. Only then is the
     * new config set, current replaced and the listeners told.
     */
    public void select(
        final Furniture2 target, final String zone, final TweenSystem tm, final PoiUiConfig intent) {
      SelectionState newSelection = new SelectionState(target, zone, tm);
      Furniture2 newRoot = (target != null) ? target.getRootParent() : null;
      SelectionState old = current;
      Furniture2 oldItem = (old != null) ? old.item : null;
      Furniture2 oldRoot = (oldItem != null) ? oldItem.getRootParent() : null;
      // Example: moving between two accessories of one root publishes nothing, while moving to
      // another furniture publishes that furniture's id.
      if (newRoot != oldRoot) {
        // Publish the id of the newly selected root
        Setting<LongArray> lastSelected = app.selection.SelectionController.lastSelectedIds;
        LongArray ids = lastSelected.value = new LongArray(new long[] {newRoot.furnitureId});
        lastSelected.changed = true;
        lastSelected.dispatch(ids);
      }
      SelectionState a_ = current;
      PoiUiConfig effectiveIntent = intent;
      if (a_ != null) {
        if (effectiveIntent == null && newRoot != null && newRoot == oldRoot) {
          effectiveIntent = PoiState.currentConfig;
        }
        a_.clearSelection();
      }
      PoiState.setConfig(effectiveIntent, target);
      this.current = newSelection;
      for (Consumer<SelectionState> listener : this.listeners) {
        listener.accept(newSelection);
      }
    }

    /**
     * The config is reset before the old selection is cleared; listeners get null even when
     * nothing was selected.
     */
    public void clear() {
      if (this.current != null) {
        PoiState.setConfig(null, null);
        this.current.clearSelection();
      }
      this.current = null;
      for (Consumer<SelectionState> listener : this.listeners) {
        listener.accept(null);
      }
    }
  }

  /**
   * Mutable pair of ids carried by SELECTION_EVENTS.
   */
  public static class LongPair {
    public long first;
    public long second;

    /**
     * Main constructor
     *
     * @param first the first value
     * @param second the second value
     */
    public LongPair(long first, long second) {
      this.first = first;
      this.second = second;
    }
  }

  public SelectionController(final ArSceneController ctx) {
    SELECTION_EVENTS.clear();
    this.context = ctx;
    this.highlighter = new PoiController(this.slot, ctx, this.tweens);
    this.poiManager = new SelectionContext(ctx, this.tweens);
    this.poiPresenter = this.poiManager;
    // The view the panels are placed for is the scene controller's camera.
    this.style.camera = ctx.sessionConfig.camera;
    // Needed before Tween.to is called on either POI class, as the tween engine looks accessors up
    // by class.
    Tween.registerAccessor(AnchorPoiObj.class, new VisibilityAccessor<>());
    Tween.registerAccessor(InformationPoiObj.class, new VisibilityAccessor<>());
    ((InputComponent)ComponentRegistry.get(InputComponent.TYPE)).listeners.add(new EventDispatcher(this, 0));
    // Index 1: slot changes drive onSelectionChanged.
    this.slot.listeners.add(new EventDispatcher(this, 1));
    RenderSignals.RenderPhase.UPDATE.register(new EventDispatcher(this, 2));
    // Index 3 runs reset after each frame.
    RenderSignals.frameEndSignal.connect(new EventDispatcher(this, 3));
    // Added objects go to ActionHandler mode 0, which only refreshes POI visibility.
    ObjectSet.addedSignal.connect(ActionHandler.SELECT_HANDLER);
    ObjectSet.removedSignal.connect(new EventDispatcher(this, 4));
    ObjectSet.groupsUpdatedSignal.connect(new EventDispatcher(this, 5));
    ObjectSet.updateSignal.connect(new EventDispatcher(this, 6));
    ObjectSet.refreshSignal.connect(new EventDispatcher(this, 7));
  }

  /**
   * A hidden change means visible is false. Only objects whose visibility differs are toggled, so
   * a repeated change leaves them as they are.
   */
  private void applyVisibility(VisibilityChange change) {
    SelectionState current = this.slot.current;
    if (current != null) {
      boolean visible = !change.hidden;
      for (Object element : current.item.getAllPois()) {
        BasicObj obj = (AbstractSelectableObj) element;
        if (obj.getVisibility() != visible) {
          obj.switchVisiblity();
        }
      }
      for (Object element : current.item.getAllLabels()) {
        BasicObj obj = (AbstractSelectableObj) element;
        if (obj.getVisibility() != visible) {
          obj.switchVisiblity();
        }
      }
    }
  }

  private void onSelectionChanged(SelectionState selection) {
    ArSceneController ctx = this.context;
    boolean hasSelection = selection != null;
    LifecycleListener screen = ScreenManager.getCurrentScreen();
    // Placer highlights are only touched on these five screen types.
    boolean editorScreen = screen != null
        && (screen.getType() == PlannerScreen.TYPE
            || screen.getType() == ArViewScreen.TYPE
            || screen.getType() == ArEditScreen.TYPE
            || screen.getType() == GalleryScreen.TYPE
            || screen.getType() == GalleryDetailScreen.TYPE);
    // With nothing selected and no gesture, every root gets selection group 1 and the placer
    // highlight shows, unless the placer's selection is suspended. A selection, or a deselection
    // during a gesture, instead stops camera tracking and hides the highlight.
    if (!hasSelection && !InteractionState.busy) {
      if (!ctx.placer.sel.suspended && editorScreen) {
        for (Object root : (ObjectSet) ComponentRegistry.get(ObjectSet.componentId)) {
          ((Furniture2) root).select(ColorTarget.SELECTION_GROUP_1);
        }
        ctx.placer.sel.highlighter.show();
      }
    } else if (!ctx.placer.sel.suspended && editorScreen) {
      CameraManager cameraManager = ctx.engineContext;
      if (cameraManager != null) {
        cameraManager.setTracking(false);
      }
      ctx.placer.sel.highlighter.hide();
    }
    // A selection also stops the camera tweens, clears the tracking focus and marks the camera
    // state dirty. A deselection shows the placer highlight only while the selection context is
    // inactive.
    if (selection != null) {
      CameraManager cameraManager = this.context.engineContext;
      if (cameraManager != null) {
        CameraRig holder = cameraManager.camera;
        if (holder != null) {
          CameraController controller = holder.controller;
          if (controller != null) {
            controller.tweens.killAll();
            TrackingSignals.focus.set(null);
            controller.state.dirty = true;
          }
        }
      }
      this.context.placer.sel.highlighter.hide();
    } else if (!this.poiManager.isActive()) {
      this.context.placer.sel.highlighter.show();
    }
    // Only an accessory publishes real ids: selecting accessory 42 of root 7 dispatches the pair 7
    // and 42 and returns early.
    if (selection != null) {
      Furniture2 item = selection.item;
      if (item instanceof ItemUpdate) {
        Setting<LongPair> events = SELECTION_EVENTS;
        LongPair pair = events.value = new LongPair(item.getRootParent().furnitureId, item.furnitureId);
        events.changed = true;
        events.dispatch(pair);
        return;
      }
    }
    // Nothing or a whole item selected: publish an empty pair
    Setting<LongPair> events = SELECTION_EVENTS;
    LongPair pair = events.value = new LongPair(-1L, -1L);
    events.changed = true;
    events.dispatch(pair);
  }

  /**
   * Focus fades only run on the AR view screen with an active POI and no gesture; the panel
   * follows the camera whenever a POI is active, on any screen.
   */
  private void update(Void v) {
    if (ScreenManager.getCurrentScreen().getType() == ArViewScreen.TYPE
        && this.highlighter.hasActivePoi()
        && !InteractionState.busy) {
      updateFocusTweens();
    }
    PoiController poiController = this.highlighter;
    SceneNode.CameraNode camera = this.style.camera;
    if (poiController.hasActivePoi()) {
      poiController.panel.update(camera);
    }
  }

  /**
   * Mirrors SelectionSlot.clear but notifies no listeners, so onSelectionChanged does not run.
   */
  private void reset(Void v) {
    SelectionSlot slot = this.slot;
    if (slot.current != null) {
      PoiState.setConfig(null, null);
      slot.current.clearSelection();
    }
    slot.current = null;
  }

  /**
   * Added accessories pass false to refreshFor; both this and the refresh handler then update the
   * selection tools for the root when the context is active.
   */
  private void onAccessoryAdded(ItemUpdate accessory) {
    this.highlighter.refreshFor(accessory, false);
    SelectionContext tools = this.poiManager;
    Furniture2 rootParent = accessory.getRootParent();
    if (tools.isActive()) {
      tools.selectionTools.update(rootParent);
    }
  }

  /**
   * Same as onAccessoryAdded, but passes true to refreshFor.
   */
  private void onAccessoryRefreshed(ItemUpdate accessory) {
    this.highlighter.refreshFor(accessory, true);
    SelectionContext tools = this.poiManager;
    Furniture2 rootParent = accessory.getRootParent();
    if (tools.isActive()) {
      tools.selectionTools.update(rootParent);
    }
  }

  /**
   * Runs only when no tween is playing, on the AR view or AR edit screen, with a POI active or the
   * tool on. The fade work below also needs DebugFlags.debugOverlay.
   */
  public void updateFocusTweens() {
    if (this.tweens.tweenManager.getObjects().isEmpty()
        && (ScreenManager.getCurrentScreen().getType() == ArViewScreen.TYPE
            || ScreenManager.getCurrentScreen().getType() == ArEditScreen.TYPE)
        && (this.highlighter.hasActivePoi() || this.poiManager.isActive())) {
      TweenSystem tweens = this.tweens;
      SceneNode camera = this.style.camera;
      ArrayList2<AnchorPoiObj> targets = this.slot.current.collectTargets();
      if (DebugFlags.debugOverlay) {
        // The occlusion check only runs every tenth frame
        if (tweens.frameCounter == 0) {
          Timeline timeline = Timeline.createParallel();
          for (AbstractSelectableObj node : targets) {
            // Focused POIs fade to full size over 0.5 seconds through the timeline; all others are
            // set at once below.
            if (node.mode == PoiVisibility.POI_FOCUS) {
              Tween tween = Tween.to(node, 0, 0.5F);
              tween.target(1.0F);
              timeline.push(tween);
              continue;
            }
            // A ray from the camera through the POI is cast against the POI's root object.
            Vector32 camPos = camera.getPosition();
            Vector32 poiPos = node.getWorldPosition();
            Vector32 dir = new Vector32(poiPos);
            dir.sub(camPos);
            dir.nor();
            Ray picker = tweens.picker;
            picker.origin.set(camPos);
            Vector32 direction = picker.direction;
            direction.set(dir);
            direction.nor();
            // A POI is visible when its distance from the camera, less 10, is below the hit
            // distance and its scale is non-zero. Example: a POI 50 away with a hit at 45 gives 40
            // < 45, so level 1; a hit at 30 gives 0.001.
            if (tweens.picker.origin.dst(node.getWorldPosition()) - 10.0F
                    < node.getRootParent().intersect(tweens.picker).distance
                && node.scale.len() > 0.0F) {
              node.setVisibilityLevel(1.0F);
              continue;
            }
            node.setVisibilityLevel(0.001F);
          }
          // The timeline holds only the focus tweens and is started even when empty.
          timeline.start(tweens.tweenManager);
        }
        if (++tweens.frameCounter >= 10) {
          tweens.frameCounter = 0;
        }
      }
    }
  }

  /**
   * Static entry points that EventDispatcher calls to reach the private handlers.
   */
  public static void handleUpdate(SelectionController controller, Void v) {
    controller.update(v);
  }

  public static void handleReset(SelectionController controller, Void v) {
    controller.reset(v);
  }

  public static void handleSelection(SelectionController controller, SelectionState selection) {
    controller.onSelectionChanged(selection);
  }

  public static void handleAdd(SelectionController controller, ItemUpdate accessory) {
    controller.onAccessoryAdded(accessory);
  }

  public static void handleVisibility(SelectionController controller, VisibilityChange change) {
    controller.applyVisibility(change);
  }

  public static void handleRefresh(SelectionController controller, ItemUpdate accessory) {
    controller.onAccessoryRefreshed(accessory);
  }

  /**
   * Visibility modes of a selectable object; POI_FOCUS exempts an object from the occlusion check.
   */
  public enum PoiVisibility {
    POI_VISIBLE,
    POI_FOCUS,
    POI_UNVISIBLE
  }
}
