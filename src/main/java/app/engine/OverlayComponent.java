package app.engine;

import components.ComponentRegistry;
import app.geometry.FloatPoint;
import app.events.LifecycleListener;
import app.screen.ScreenManager;
import overlay.OverlayNode;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene3.SceneView;

/**
 * Component that resumes tracking on its scene controller, clears the registered
 * object set and creates an overlay node.
 *
 * @see LifecycleListener the class extended by this class
 */
public final class OverlayComponent extends LifecycleListener {

    /**
     * Type id registered for {@link OverlayFactory#OVERLAY}.
     */
    public static final int TYPE_ID = ScreenManager.register(OverlayFactory.OVERLAY);

    /**
     * Scene controller driven by this component
     */
    public final ArSceneController engine;

    /**
     * View returned by {@link #getNode()}
     */
    public final SceneView listener;

    /**
     * Overlay node created for this component and removed on stop
     */
    public final OverlayNode overlayView;

    /**
     * Public constructor
     */
    public OverlayComponent(ArSceneController engine) {
        // The view controller starts with no listener, so configurations passed to init() are held
        // as pending.
        this.listener = new ViewController();
        this.engine = engine;
        engine.resumeTracking();

        // Looked up from the global registry, so this clears the shared room object set, not one
        // owned by this component.
        final ObjectSet objs = (ObjectSet) ComponentRegistry.get(ObjectSet.roomComponentId);
        // Loops until the set is empty; each remove() must shrink the set, or this loop never
        // ends.
        while (objs.hasItems()) {
            objs.firstItem().remove();
        }

        // The node is attached under the engine's root after the old objects have been cleared.
        overlayView = new OverlayNode(null, engine.engineContext.owner);
    }

    /**
     * Empty method.
     */
    @Override
    public void onTouch(FloatPoint touchPos) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SceneView getNode() {
        return this.listener;
    }

    /**
     * Finish this screen. Resets the scene controller ({@link #engine}) and removes the overlay node
     */
    @Override
    public void stop() {
        // The controller is reset before the overlay node is detached.
        engine.reset();
        overlayView.remove();
    }

    /**
     * Empty method.
     */
    @Override
    public void start() {

    }

    /**
     * Empty method.
     */
    @Override
    public void update() {

    }

    /**
     * Empty method.
     */
    @Override
    public void render() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getZIndex() {
        // The z-index is the registered type id, not a layer depth.
        return OverlayComponent.TYPE_ID;
    }
}
