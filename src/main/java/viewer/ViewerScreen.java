package viewer;

import app.events.LifecycleListener;
import app.feature.FeatureFactory;
import app.scene.ScreenRenderer;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;
import app.geometry.FloatPoint;

/**
 * The plain 3D viewer's screen (Mode3d.VIEWER, and the screen of every mode that has none of its
 * own): the furniture shown in the scene, without camera, tracking, light or capture editing. Its
 * type id, also its z-index, is the id ScreenManager gives the factory that builds it.
 */
public final class ViewerScreen extends LifecycleListener {
    public static final int TYPE_ID = ScreenManager.register(FeatureFactory.instancedFactory);

    public final SceneView renderer = new ScreenRenderer();

    public ViewerScreen(ArSceneController controller) {
    }

    @Override
    public SceneView getNode() {
        return renderer;
    }

    @Override
    public int getZIndex() {
        return TYPE_ID;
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
