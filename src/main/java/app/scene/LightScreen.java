/*
 * Screen layer that creates a Light on the controller's engine, registers it as an anchor,
 * switches the placer to its secondary mode and shows the light's visual. The constructor derives
 * the light's start and end positions from its current root position. Stop disables and hides the
 * light and clears both positions, while the per-frame and touch hooks do nothing.
 */
package app.scene;

import app.engine.OverlayFactory;
import app.events.LifecycleListener;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;
import app.geometry.FloatPoint;
import lights.Light;
import math.Vector32;

import java.util.Objects;

public final class LightScreen extends LifecycleListener {
    public static final int typeId = ScreenManager.register(OverlayFactory.TERTIARY);

    public final SceneView renderer = new ScreenRenderer();
    public final Light light;

    public LightScreen(ArSceneController controller) {
        light = new Light(controller.engine);
        controller.anchors.add(light);
        controller.placer.mode.selectSecondary();
        // Throws NullPointerException when the controller has no tracking, by which point the
        // light is already in anchors.
        Objects.requireNonNull(controller.tracking);
        light.enabled = true;
        light.visual.show();
        Vector32 pos = light.root.getPosition();
        // Zeroing x and normalizing gives a unit direction in the y-z plane, e.g. (3, 0, 4)
        // becomes (0, 0, 4) and then (0, 0, 1). The end position is that start plus Vector32.UP;
        // each is wrapped in a new Vector32 built from pos.
        pos.x = 0.0F;
        pos.normalize();
        light.startPosition = new Vector32(pos);
        pos.add(new Vector32(Vector32.UP));
        light.endPosition = new Vector32(pos);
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
        light.enabled = false;
        light.visual.hide();
        light.startPosition = null;
        light.endPosition = null;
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
