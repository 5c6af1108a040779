/*
 * Tracks the plane-tracking phase of an AR scene and derives from it one of three states: 0 shows
 * the room layout, 1 is the default, and 2 marks the floor as tracked. The tracking phase reaches
 * trackingState through a TrackingStateObserver that setEngine subscribes. The constructor
 * subscribes to the object set's signals, and static dispatch methods expose the private handlers
 * onTrackingUpdate and onPlaneSelected. updateState picks the state from the focused object, the
 * phase and native tracking, and setState applies it. refresh then updates or hides the scene
 * according to isPlaneReady. The scene passed in must be an ArSceneController, because several
 * methods cast it.
 */
package app.planes;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.editor.SelectionController;
import app.editor.SelectionState;
import app.engine.TrackingComponent;
import app.poi2.PoiController;
import app.render.PipelineWrapper;
import app.scene.ForegroundScreen;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.Listener;
import app.scene4.PickableObj;
import app.scene4.ViewFinderObj;
import app.screen.ScreenManager;
import app.visualization.TaggedCallback;

import components.ComponentRegistry;

import app.device.DeviceFlags;

import engines.DefaultArEngines;

import core.dispatch.ConsumerAdapter;

import physics.CollisionMode;

import java.util.Objects;

import app.settings.Setting;

import trackers.PlaneTracker;

import tracking.AppType;
import tracking.ArEngines;
import tracking.GameContext;
import tracking.Tracker;
import tracking.TrackingStatus;

public class PlaneTrackingController
{
    /**
     * The constructor resets this to PT_CLOUD_DISABLE; reset enables it when native tracking is
     * on.
     */
    public static final Setting<GameContext.PointCloudState> POINT_CLOUD_KEY = new Setting<>(GameContext.PointCloudState.PT_CLOUD_DISABLE);
    /**
     * Shared copy of state, written by setState on each change; starts at 1 like state.
     */
    public static final Setting<Short> TRACKED_FLOOR_KEY = new Setting<>(Short.valueOf((short)1));
    /**
     * Assigned AppType.NONE in the static initializer; the constructor hands it to the plane
     * handler.
     */
    public static final AppType defaultPlaneType;

    /**
     * Set by setEngine, which only ever assigns ARCORE_ENGINE.
     */
    public ArEngines.EngineType engineType;
    /**
     * True after setEngine got a non-null tracker and false after it got null; it changes how
     * updateState, refreshPlanes, isPlaneReady and reset behave.
     */
    public boolean usesNativeTracking;

    /**
     * Set by refreshPlanes when a restart is asked for without native tracking.
     */
    public boolean pendingRestart;

    /**
     * Cleared by refreshPlanes when a restart is asked for under native tracking.
     */
    public TrackingStatus.TrackingPhase pendingTrackingState;
    /**
     * Written by the observer through setTrackingState; becomes null when the status completes.
     */
    public TrackingStatus.TrackingPhase trackingState;
    /**
     * Status of the tracker given to setEngine, or null after setEngine(null).
     */
    public TrackingStatus trackingSession;

    /**
     * Last object picked through onPlaneSelected, cleared when the room set empties; a flooring
     * Furniture2 here forces state 2.
     */
    public BasicObj focusedObj;
    /**
     * Cast to ArSceneController wherever the scene's parts are needed.
     */
    public final SceneHost scene;
    /** The scene the planes are tracked for, under the model loader's name ({@link #scene}). */
    public final SceneHost owner;
    /** The floor is tracked (state 2): loaded items can be set down where the camera looks at it. */
    public boolean hasPlane;
    public final PlaneTrackerProxy planeHandler = new PlaneTrackerProxy();
    /** What the scene's overlay draws: the planes the tracker found. */
    public final PlaneTracker overlaySource = planeHandler;
    public final ScanView scanView = new ScanView();
    /**
     * Change only through setState, so that hasPlane, the room layout and TRACKED_FLOOR_KEY follow
     * it.
     */
    public short state = 1;

    /**
     * While false, updateState does nothing and isPlaneReady returns true.
     */
    public boolean ready = false;

    public PlaneTrackingController(SceneHost scene)
    {
        new PipelineWrapper(5, null);
        this.scene = scene;
        this.owner = scene;

        // Both shared settings return to their initial values for each new controller.
        POINT_CLOUD_KEY.set(GameContext.PointCloudState.PT_CLOUD_DISABLE);
        TRACKED_FLOOR_KEY.set((short)1);

        ObjectSet objectSet = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);
        // Seeding the handler here means planeHandler.tracker exists before refreshPlanes or
        // onPlaneSelected dereference it.
        planeHandler.setPlaneType(defaultPlaneType, objectSet);
        ObjectSet.removedSignal.subscribe(new ConsumerAdapter(this, objectSet));
        ObjectSet.addedSignal.subscribe(new Listener(this));
    }

    /**
     * Static setter used by TrackingStateObserver; returns the phase it stored.
     */
    public static TrackingStatus.TrackingPhase setTrackingState(PlaneTrackingController controller, TrackingStatus.TrackingPhase state)
    {
        controller.trackingState = state;
        return state;
    }

    private void onTrackingUpdate(ObjectSet objectSet, Furniture2 furniture)
    {
        // Acts only once the set is empty: the focus is dropped and the planes refreshed without
        // asking for a restart.
        if(!objectSet.hasItems())
        {
            this.focusedObj = null;
            this.refreshPlanes(false, objectSet);
        }

    }

    private void onPlaneSelected(Furniture2 furniture2)
    {
        // addPlane receives the argument even when it is null; only a non-null furniture becomes
        // the focus and triggers updateState(false).
        this.planeHandler.tracker.addPlane(furniture2);
        if(furniture2 != null)
        {
            this.focusedObj = furniture2;
            this.updateState(false);
        }
    }

    public final boolean isTracking()
    {
        return this.trackingState == TrackingStatus.TrackingPhase.TRACKING;
    }

    public final void setEngine(Tracker tracker)
    {
        boolean tracks = false;
        if(tracker != null)
        {
            this.trackingSession = tracker.getStatus();
            // From here on trackingState follows the phases this status emits.
            this.trackingSession.subscribe(new TrackingStateObserver(this));
            // Each check casts getEngines() to DefaultArEngines, so another engine class throws
            // ClassCastException and a null one NullPointerException.
            Objects.requireNonNull((DefaultArEngines)tracker.getEngines());

            ArEngines.EngineType engine = ArEngines.EngineType.ARCORE_ENGINE;
            // engine is ARCORE_ENGINE, so this test is false and the else branch sets tracks to
            // true.
            if(!engine.equals(engine))
            {
               Objects.requireNonNull((DefaultArEngines)tracker.getEngines());

               if(!engine.equals(ArEngines.EngineType.ARKIT_ENGINE))
               {
                   Objects.requireNonNull((DefaultArEngines)tracker.getEngines());

                   if(engine.equals(ArEngines.EngineType.BRIDGE_ENGINE))
                   {
                       tracks = true;
                   }
               } else
               {
                   tracks = true;
               }
            } else
            {
                tracks = true;
            }

            this.usesNativeTracking = tracks;
            Objects.requireNonNull((DefaultArEngines)tracker.getEngines());
            this.engineType = engine;
        } else
        {
            // Without a tracker the session is dropped and native tracking is off.
            this.trackingSession = null;
            this.usesNativeTracking = tracks;
        }

    }

    public final void refreshPlanes(boolean b, Iterable<? extends Furniture2> furnitures)
    {
        // The delegate gets the furnitures first; what follows depends on the current screen's
        // z-index.
        this.planeHandler.tracker.updatePlanes(furnitures);
        if(ScreenManager.getCurrentScreen().getZIndex() == TrackingComponent.TYPE_ID)
        {
            // On the tracking screen, native tracking recomputes the state, and b also clears the
            // pending phase; without native tracking, b only flags a restart.
            if(this.usesNativeTracking)
            {
                if(b)
                {
                    this.pendingTrackingState = null;
                }

                this.updateState(false);
            } else if(b)
            {
                this.pendingRestart = true;
            }
        } else if(ScreenManager.getCurrentScreen().getZIndex() == ForegroundScreen.typeId)
        {
            // On the foreground screen the placer is realigned to the marker instead.
            getView().alignToMarker();
        }

    }

    /** The search for planes starts over, on the scene's objects. */
    public final void restartSearch()
    {
        this.planeHandler.scene.setObjects((ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId));
    }

    public final void setPlanesVisible(boolean visible)
    {
        this.planeHandler.setPlanesVisible(visible);
    }

    public final ScanView getScanView()
    {
        return this.scanView;
    }

    public final ObjectPlacer getView()
    {
        // Throws ClassCastException if the scene is not an ArSceneController.
        return ((ArSceneController)this.scene).placer;
    }

    public final void setState(short state)
    {
        short previousState = this.state;
        if(previousState != state)
        {
            // The layout is touched only when "is state 0" flips; for example 1→2 leaves it alone,
            // while 2→0 shows it and 0→1 hides it.
            boolean renderBackground = previousState == 0;

            this.state = state;
            this.hasPlane = state == 2;
            boolean request = state == 0;
            if(renderBackground != request)
            {
                ArSceneController scene = (ArSceneController)this.scene;
                // The ViewFinderObj is built the first time state 0 is entered, with no physics
                // and no physical support.
                if(scene.roomLayout == null && request)
                {
                    scene.roomLayout = new ViewFinderObj(null, scene.builder, scene.sessionConfig.context);
                    scene.roomLayout.setPhysicMode(CollisionMode.NO_PHYSIC);
                    scene.roomLayout.setPhysicalSupport(false);
                }

                if(request)
                {
                    scene.roomLayout.show();
                    PickableObj layout=scene.roomLayout;
                    TaggedCallback callback=new TaggedCallback(scene.tracker);
                    // A handler already on the layout is kept; the new callback is installed only
                    // when none exists.
                    if(layout.handler==null)
                    {
                        layout.handler=callback;
                    }
                    layout.enabled=true;
                } else if(scene.roomLayout != null)
                {
                    scene.roomLayout.hide();
                }
            }

            // Written on every real change, including changes that leave the layout alone.
            TRACKED_FLOOR_KEY.set(this.state);
        }

    }

    public final boolean isPlaneReady()
    {
        // Before ready this is true; after that it needs TRACKING and, with native tracking, also
        // state 2 and a focus. For example, ready, TRACKING, native and state 1 give false.
        return !this.ready || this.isTracking() && (!this.usesNativeTracking || this.state == 2 && this.focusedObj != null);
    }

    /** The planes are ready for the scene (see {@link #isPlaneReady()}). */
    public final boolean isReady()
    {
        return isPlaneReady();
    }

    public final void reset()
    {
        // With native tracking, device tracking is reset and the point cloud enabled before the
        // state is recomputed and the scene refreshed.
        if(this.usesNativeTracking)
        {
            DeviceFlags.getInstance().resetTracking();
            POINT_CLOUD_KEY.set(GameContext.PointCloudState.PT_CLOUD_ENABLE);
        }

        this.updateState(false);
        this.refresh();
    }

    /** A furniture left the set (core.dispatch.ConsumerAdapter kind 1): as {@link #dispatchTrackingUpdate}. */
    public static void forwardTrackingUpdate(PlaneTrackingController controller, ObjectSet objects, Furniture2 furniture)
    {
        controller.onTrackingUpdate(objects, furniture);
    }

    /** Brings the planes' view up to date with the scene after a load (see {@link #refresh()}). */
    public void update()
    {
        refresh();
    }

    public final void refresh()
    {
        if(this.isPlaneReady())
        {
            ArSceneController scene = (ArSceneController)this.scene;
            // Object visibility follows the current screen's z-index.
            ObjectSet.updateVisibility(ScreenManager.getCurrentScreen().getZIndex());

            SelectionController tracking = scene.tracking;
            SelectionState owner = tracking.slot.current;
            // An editable current selection is selected again in the highlighter, and POI
            // visibility is turned on.
            if(owner != null && owner.canEdit())
            {
                tracking.highlighter.select(owner.item, owner.zoneId, false, null);
                PoiController.VISIBILITY_SETTING.set(true);
            }
        } else
        {
            ((ArSceneController)this.scene).hideAll();
        }
    }

    public final void updateState(boolean state)
    {
        // Nothing changes until ready is set.
        if(this.ready)
        {
            BasicObj focus = this.focusedObj;
            if(focus!= null && focus instanceof Furniture2 && ((Furniture2)focus).type.isFlooring)
            {
                this.setState((short)2);
            } else
            {
                boolean forceTracking;
                // forceTracking is true when the argument is true or the state is already 2.
                if(!state && this.state != 2)
                {
                    forceTracking = false;
                } else
                {
                    forceTracking = true;
                }

                boolean hasFocusedObj;
                // With a focus, state 0 is chosen either under native tracking with TRACKING and
                // no forceTracking, or without native tracking while INITIALIZING. For example,
                // state 1, false, native and TRACKING give 0.
                if(focus!= null)
                {
                    if(this.usesNativeTracking)
                    {
                        hasFocusedObj = this.isTracking() && !forceTracking;
                    } else
                    {
                        hasFocusedObj = this.trackingState == TrackingStatus.TrackingPhase.INITIALIZING;
                    }
                } else
                {
                    hasFocusedObj = false;
                }

                if(hasFocusedObj)
                {
                    this.setState((short)0);
                } else
                {
                    ObjectSet objectSet = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);
                    // Otherwise state 2 needs forceTracking, items in the room set and TRACKING;
                    // anything else falls back to 1.
                    if(forceTracking && objectSet.hasItems() && this.isTracking())
                    {
                        this.setState((short)2);
                    } else
                    {
                        this.setState((short)1);
                    }
                }
            }

        }
    }

    /**
     * Static entry to the private onPlaneSelected handler.
     */
    public static void dispatchPlaneSelected(PlaneTrackingController controller, Furniture2 furniture)
    {
        controller.onPlaneSelected(furniture);
    }

    /**
     * Static entry to the private onTrackingUpdate handler.
     */
    public static void dispatchTrackingUpdate(PlaneTrackingController controller, ObjectSet objectSet, Furniture2 furniture)
    {
        controller.onTrackingUpdate(objectSet, furniture);
    }

    static
    {
        // Runs once when the class loads, before any constructor reads defaultPlaneType.
        defaultPlaneType = AppType.NONE;
    }
}
