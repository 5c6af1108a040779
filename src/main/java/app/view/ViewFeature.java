package app.view;

import app.events.LifecycleListener;
import app.feature.FeatureFactory;
import app.geometry.FloatPoint;
import app.scene.ScreenRenderer;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;

/**
 * The screen of {@link FeatureFactory#instancedFactory}: the scene's view as it is, with no tool
 * over it (the plain 3D viewer's screen: Mode3d.VIEWER, and the screen of every mode that has none
 * of its own); its z-index is the id ScreenManager gives its factory.
 */
public final class ViewFeature extends LifecycleListener {

    public static final int typeId = ScreenManager.register(FeatureFactory.instancedFactory);
    /** The same id, by the name ConfigurationLoader opens the viewer with. */
    public static final int TYPE_ID = typeId;

    public final ArSceneController controller;
    public final SceneView renderer = new ScreenRenderer();

    public ViewFeature(ArSceneController controller) {
        this.controller = controller;
    }

    @Override
    public SceneView getNode() {
        return renderer;
    }

    @Override
    public int getZIndex() {
        return typeId;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void update() {
    }

    @Override
    public void render() {
    }

    @Override
    public void onTouch(FloatPoint point) {
    }
}
