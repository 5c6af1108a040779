/*
 * Drives a live AR scene. The constructor builds the object placer, menu, plane tracker and
 * selection. It also registers four SceneCallback instances that call back into it: kind 0 at
 * frame start, kind 1 for StatusEvents on the event bus, kind 2 in the UPDATE render phase and
 * kind 3 at frame end. Tracking phases arrive through tracker.trackingState, and updateTracking
 * handles each change once by comparing it with tracker.pendingTrackingState. The paused flag and
 * the current screen type together decide whether the placer's selection is suspended (live AR on
 * the AR screen) or resumed, and reset and resumeTracking bracket a tracking session through
 * tracker.ready.
 */
package app.scene2;

import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.camera.CameraManager;
import app.camera.CameraRig;
import app.camera.ManipulatorState;
import app.editor.SelectionController;
import app.planes.PlaneListener;
import app.planes.PlaneTrackingController;
import app.scene3.InputListener;
import app.scene4.Furniture2;
import app.scene4.ViewFinderObj;
import app.screen.ScreenManager;
import attributes.DimensionAttributes;
import camera.CameraController;
import app.device.DeviceFlags;
import display.ScreenType;
import events.EventBus;
import events.StatusEvent;
import math.Vector32;
import menus.Menu;
import overlays.Overlay;
import components.ComponentRegistry;
import rendering.SceneLoader;
import rendering.SceneRenderer;
import tracking.ArEngines;
import tracking.GameContext;
import tracking.Tracker;
import tracking.TrackingStatus;
import util.signal.Consumer;

/** Manages the AR live scene: engine initialization, update/render loop, and UI state transitions. */
public class ArSceneController implements PlaneListener {

    public final CameraController sessionConfig;
    public final ViewFinderObj.ViewFinderConfig builder;
    /**
     * Camera helper taken from sessionConfig; the constructor installs the manipulator state on it
     * and builds the placer over it.
     */
    public final CameraManager engineContext;

    /**
     * Manipulator over the session camera, also set as engineContext.manipulator; the teardown
     * callback sets it to null.
     */
    public ManipulatorState engine;
    public final ObjectPlacer placer;
    /**
     * Null until the frame-start callback (kind 0) builds it and adds the anchor, POI recorder,
     * input state, selection and drag guard as providers.
     */
    public SceneRenderer renderer;
    /**
     * The teardown callback sets this to null, so setPointCloudEnabled and setPlaneDetection need
     * a scene that is not yet torn down.
     */
    public SelectionController tracking;
    public ViewFinderObj roomLayout;
    /**
     * Created by the frame-start callback only when the bit of value 2 in TextureLoader.FLAGS is
     * set; removed at teardown.
     */
    public Overlay overlay;
    /**
     * True keeps the placer's selection resumed whatever the screen; false suspends it while the
     * AR screen is current. It starts as the constructor's forceInactive.
     */
    public boolean paused = false;
    public final Array<InputListener> anchors;
    /**
     * Null after teardown, which updateTracking checks before refreshing the menu.
     */
    public Menu menu;

    public final PlaneTrackingController tracker;
    /** The same controller as {@link #tracker}, under the name the model loader reads it by. */
    public final PlaneTrackingController planeTracking;
    /** The same camera controller as {@link #sessionConfig}, under the name the model loader reads it by. */
    public final CameraController cameraController;
    /**
     * The kind 0 callback, kept in a field so teardown can remove it from frameStartSignal.
     */
    public final Consumer<Void> updateListener;
    /**
     * When non-null, the frame-start callback builds a SceneLoader with it.
     */
    public final SceneLoader.Listener listener;

    public ArSceneController(CameraController sessionConfig, Tracker session,
        SceneLoader.Listener listener, ViewFinderObj.ViewFinderConfig builder, boolean forceInactive) {
        this.updateListener = new SceneCallback(this, 0);
        this.listener = listener;
        this.sessionConfig = sessionConfig;
        engineContext = sessionConfig.cameraHelper;
        this.builder = builder;
        paused = forceInactive;
        placer = new ObjectPlacer(engineContext);
        engine = new ManipulatorState(sessionConfig.camera);
        engineContext.manipulator = engine;
        EventBus events = (EventBus) ComponentRegistry.find(EventBus.KEY);
        // Kind 1 receives each StatusEvent from the bus and forwards it to onTrackingStatus.
        events.listeners.add(new SceneCallback(this, 1));
        anchors = new Array<>();
        // The menu takes the placer, so the placer must exist first; the menu's MOVE tool becomes
        // the placer's mover only once the frame-start callback runs.
        menu = new Menu(placer, sessionConfig);
        tracker = new PlaneTrackingController(this);
        planeTracking = tracker;
        cameraController = sessionConfig;
        tracker.setEngine(session);
        // Kind 0 builds the renderer at frame start, kind 2 runs updateTracking in the UPDATE
        // phase, and kind 3 tears the scene down at frame end.
        RenderSignals.frameStartSignal.add(updateListener);
        RenderSignals.RenderPhase.UPDATE.register(new SceneCallback(this, 2));
        RenderSignals.frameEndSignal.add(new SceneCallback(this, 3));
        // The editor's selection over this scene; the placer's selection works through it.
        tracking = new SelectionController(this);
        placer.sel.tool = tracking;
    }

    /**
     * Stores the argument as paused and applies the same rule as refresh: the selection is resumed
     * when paused or off the AR screen, otherwise suspended.
     */
    public void setInteractive(boolean interactive) {
        this.paused = interactive;
        if (paused || ScreenManager.getInstance().getCurrentScreenType() != ScreenType.AR) {
            placer.sel.resume();
        } else {
            placer.sel.suspend();
        }
    }

    /**
     * Applies the selection's state again: suspended while live AR runs, resumed when paused or on
     * another screen (as the scene-ready callback sets it).
     */
    public void refresh() {
        if (!paused && ScreenManager.getInstance().getCurrentScreenType() == ScreenType.AR) {
            placer.sel.suspend();
        } else {
            placer.sel.resume();
        }
    }

    /**
     * Returns NONE when the camera manager has no rig yet.
     */
    public app.camera.CameraController.QualityLevel getTrackingQuality() {
        CameraRig rig = engineContext.camera;
        return rig != null ? rig.controller.quality : app.camera.CameraController.QualityLevel.NONE;
    }

    public void setPointCloudEnabled(boolean enabled) {
        tracking.highlighter.setPointCloud(enabled);
    }

    public void setPlaneDetection(boolean enabled) {
        tracking.poiManager.setActive(enabled);
    }

    /**
     * Hides each item the room set yields on iteration.
     */
    public void hideAll() {
        ObjectSet sceneFurnitures = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        for (Furniture2 f : sceneFurnitures) {
            f.hide();
        }
    }

    /**
     * Marking the tracker ready again lets updateTracking resume handling phases. pendingRestart
     * makes the scan view restart once, on the next INITIALIZING phase or on TRACKING reached from
     * SEARCHING or from no phase.
     */
    public void resumeTracking() {
        tracker.pendingRestart = true;
        tracker.ready = true;
        placer.sel.resume();
        ObjectSet sceneObjects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        for (Furniture2 f : sceneObjects) {
            // Flooring items with a valid external model box lose their crop mask and crop effect
            // while tracking runs; reset puts them back.
            if (f.type.isFlooring && f.getExternalModelBB().isValid()) {
                f.addCropMask(false);
                f.disableCropEffect();
            }
        }
    }

    /**
     * Returns tracking to its start: both phases are cleared so the next phase counts as a change,
     * and ready is false so updateTracking skips phase handling until resumeTracking.
     */
    public void reset() {
        ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        tracker.trackingState = null;
        tracker.pendingTrackingState = null;
        tracker.setState((short) 1);
        // Turns point cloud display off and re-reads device flags, the same pair of steps the
        // TRACKING phase runs.
        PlaneTrackingController.POINT_CLOUD_KEY.set(GameContext.PointCloudState.PT_CLOUD_DISABLE);
        DeviceFlags.getInstance().refresh();
        tracker.planeHandler.scene.setObjects(objects);
        tracker.ready = false;
        for (Furniture2 o : objects) {
            // The crop effect is enabled only for flooring items that are rooms.
            if (o.type.isFlooring && o.isARoom()) {
                o.enableCropEffect();
            }
        }
        engineContext.updateFov();
        // With a zero offset, every item gets minus the origin of the items' combined box with y
        // zeroed, and the models are published; an origin of (2, 0.5, -3) gives the delta (-2, 0,
        // 3).
        ObjectPlacer.moveAllBy(new Vector32(0));
        engineContext.setCameraEnabled(true);
        for (Furniture2 o : objects) {
            // Crop masks are added only after the items have moved and the camera has been
            // enabled.
            if (o.type.isFlooring && o.getExternalModelBB().isValid()) {
                o.addCropMask(true);
            }
        }
    }

    /**
     * An active status freezes the camera rig and its inputs, opens the tween gate and suspends
     * selection; an inactive one undoes these.
     */
    private void onTrackingStatus(StatusEvent event) {
        if (event.active) {
            tracking.tweens.gate.open = true;
            CameraRig rig = engineContext.camera;
            if (rig != null) {
               rig.paused = true;
               rig.controls.inputs.blocked = true;
            }
            placer.sel.suspend();
            // On a reset, the dimension attributes take the event's payload as reference and the
            // first item as anchor, and are left unlocked and marked ready.
            if (event.reset) {
               DimensionAttributes dims = (DimensionAttributes) ComponentRegistry.find(DimensionAttributes.KIND);
               ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
               dims.setReference(event.payload);
               dims.setAnchorItem(objects.firstItem());
               dims.locked = false;
               if(!dims.ready) {
                   dims.ready = true;
               }
            }
        } else {
            tracking.tweens.gate.open = false;
            CameraRig rig = engineContext.camera;
            if (rig != null) {
                rig.paused = false;
                rig.controls.inputs.blocked = false;
            }
            // Selection comes back only when paused or off the AR screen; live AR keeps it
            // suspended.
            if (paused || ScreenManager.getInstance().getCurrentScreenType() != ScreenType.AR) {
                placer.sel.resume();
            }
            // Plane detection is turned off after a reset that left no point of interest.
            if (event.reset && !tracking.hasPoi()) {
                tracking.poiManager.setActive(false);
            }
        }
    }

    /**
     * Runs each frame in the UPDATE phase. Phase work happens only when the tracker is ready, has
     * a phase, and that phase differs from pendingTrackingState, the last one handled; an
     * unchanged phase does nothing.
     */
    private void updateTracking(Void n) {
        // All referenced objects update every frame, before any tracking check.
        Referencer.updateAllObjects();
        PlaneTrackingController tracker = this.tracker;
        if (tracker.ready) {
            TrackingStatus.TrackingPhase status = tracker.trackingState;
            if (status != null) {
                TrackingStatus.TrackingPhase previous = tracker.pendingTrackingState;
                // Holds the bridge-engine flag while tracking starts, then marks that the state changed
                boolean updated = false;
                if (previous == null || status != previous) {
                    switch (status) {
                        case SEARCHING:
                            tracker.restartSearch();
                            break;
                        case INITIALIZING: {
                            TrackingStatus.TrackingPhase before = tracker.pendingTrackingState;
                            // The search restarts when no phase was handled before or when the
                            // last one handled was TRACKING.
                            if (before == null || before == TrackingStatus.TrackingPhase.TRACKING) {
                                tracker.restartSearch();
                            }
                            tracker.refreshPlanes(false, (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId));
                            tracker.setPlanesVisible(false);
                            if (tracker.pendingRestart) {
                                tracker.getScanView().restart();
                                tracker.pendingRestart = false;
                            }
                            break;
                        }
                        case TRACKING: {
                            TrackingStatus.TrackingPhase before = tracker.pendingTrackingState;
                            if (before == null || before == TrackingStatus.TrackingPhase.TRACKING) {
                                tracker.restartSearch();
                            }
                            TrackingStatus.TrackingPhase last = tracker.pendingTrackingState;
                            // Coming from SEARCHING or from no phase, planes are refreshed hidden
                            // and a pending scan-view restart runs once, as in INITIALIZING.
                            if (last == null || last == TrackingStatus.TrackingPhase.SEARCHING) {
                                tracker.refreshPlanes(false, (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId));
                                tracker.setPlanesVisible(false);
                                if (tracker.pendingRestart) {
                                    tracker.getScanView().restart();
                                    tracker.pendingRestart = false;
                                }
                            }
                            if (tracker.engineType == ArEngines.EngineType.BRIDGE_ENGINE) {
                                updated = true;
                            }
                            PlaneTrackingController.POINT_CLOUD_KEY.set(GameContext.PointCloudState.PT_CLOUD_DISABLE);
                            DeviceFlags.getInstance().refresh();
                            // Planes show only with the bridge engine; for example, SEARCHING to
                            // TRACKING on that engine refreshes the planes hidden, then shows
                            // them.
                            tracker.setPlanesVisible(updated);
                            tracker.refreshPlanes(false, (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId));
                            break;
                        }
                        default:
                            break;
                    }
                    // Recording the handled phase makes later frames skip this switch until the
                    // phase changes; updated is always true after a handled change.
                    tracker.pendingTrackingState = tracker.trackingState;
                    updated = true;
                }
                if (updated) {
                    // On any handled change, a visible scan prompt has its message cleared, and
                    // TRACKING on the ARKit engine re-reads device flags once more.
                    if (tracker.getScanView().prompt.isVisible()) {
                        tracker.getScanView().prompt.setMessage(null);
                    }
                    if (tracker.trackingState == TrackingStatus.TrackingPhase.TRACKING
                        && tracker.engineType == ArEngines.EngineType.ARKIT_ENGINE) {
                        DeviceFlags.getInstance().refresh();
                    }
                }
            }
        }
        // The menu is refreshed every frame, even when tracking is not ready; a torn-down scene has none.
        if (menu != null) menu.updateMenu();
    }

    /**
     * Static entry point for SceneCallback kind 1, reaching the private handler.
     */
    public static void handleTrackingStatus(ArSceneController controller, StatusEvent event) {
        controller.onTrackingStatus(event);
    }

    /**
     * Static entry point for SceneCallback kind 2, reaching the private per-frame update.
     */
    public static void handleUpdate(ArSceneController controller, Void v) {
        controller.updateTracking(v);
    }
}
