/*
 * Screen layer with no per-frame behaviour of its own. Construction switches the controller's
 * placer to its primary mode and looks up the shared SceneComponent; stop and dispose clear that
 * component's target. Its draw order is the id ScreenManager returned when the class registered
 * its factory, and its scene node is its own ScreenRenderer.
 */
package app.scene;

import app.engine.ComponentFactory;
import app.events.LifecycleListener;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;
import components.SceneComponent;
import components.ComponentRegistry;
import app.geometry.FloatPoint;

public final class ForegroundScreen extends LifecycleListener {
    /**
     * Evaluated once, at class initialization; getZIndex returns it as the layer order.
     */
    public static final int typeId = ScreenManager.register(ComponentFactory.TERTIARY);

    public final SceneView renderer = new ScreenRenderer();
    public final SceneComponent component;

    public ForegroundScreen(ArSceneController controller) {
        controller.placer.mode.selectPrimary();
        component = (SceneComponent) ComponentRegistry.get(SceneComponent.TYPE);
    }

    @Override
    public void dispose() {
        super.dispose();
        component.target = null;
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
        component.target = null;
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
