package app.engine;

import app.geometry.FloatPoint;
import app.events.LifecycleListener;
import app.screen.ScreenManager;
import app.scene2.ArSceneController;
import app.scene3.SceneView;

/**
 * Component that resumes tracking on its scene controller and exposes a {@link ViewController}.
 *
 * @see LifecycleListener the class extended by this class
 */
public class TrackingComponent extends LifecycleListener {

    /**
     * Type id registered for {@link ComponentFactory#TRACKING}.
     */
    public static final int TYPE_ID = ScreenManager.register(ComponentFactory.TRACKING);

    /**
     * Scene controller driven by this component
     */
    public final ArSceneController engine;

    /**
     * View returned by {@link #getNode()}
     */
    public final SceneView listener;

    /**
     * Public constructor
     */
    public TrackingComponent(ArSceneController engine) {
        // Each component gets its own view controller, created with no listener, so init() calls
        // keep their configuration as pending.
        this.listener = new ViewController();
        this.engine = engine;
        // Tracking resumes as soon as the component is built, before start() runs; stop() undoes
        // it through reset().
        engine.resumeTracking();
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
     * Finish this screen. Resets the scene controller ({@link #engine})
     */
    @Override
    public void stop() {
        engine.reset();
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
        // The z-index is the type id returned when the factory was registered, so ordering follows
        // registration order, not layer depth.
        return TrackingComponent.TYPE_ID;
    }
}
