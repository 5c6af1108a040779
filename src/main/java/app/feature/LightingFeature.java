/*
 * Runs a LightingRenderer as a lifecycle feature: the constructor prepares tracking and builds the
 * renderer, render, update and onTouch forward to it, and stop frees its resource, setting and
 * listener and marks it inactive. Construction sets the shared DeviceFlags.featureActive flag and
 * stop clears it.
 */
package app.feature;

import app.events.LifecycleListener;
import app.render.PipelineWrapper;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;
import lighting.LightingRenderer;
import app.device.DeviceFlags;
import graphics.Listener;
import graphics.Setting;
import app.geometry.FloatPoint;

import java.util.Objects;

public final class LightingFeature
extends LifecycleListener {
    /**
     * Registers kind 0 of FeatureFactory, the kind that builds this class; getZIndex returns the
     * resulting id.
     */
    public static final int typeId = ScreenManager.register(FeatureFactory.plainFactory);
    public final SceneView listeners = new PipelineWrapper(7, null);
    public final LightingRenderer renderer;

    public LightingFeature(ArSceneController arSceneController) {
        super();
        arSceneController.placer.tracker.prepare();
        // Checked after prepare, so a null tracking throws NullPointerException with the tracker
        // already prepared.
        Objects.requireNonNull(arSceneController.tracking);
        LightingRenderer lightingRenderer = new LightingRenderer();
        this.renderer = lightingRenderer;
        DeviceFlags deviceFlags = DeviceFlags.get();
        deviceFlags.featureActive = true;
    }

    @Override
    public SceneView getNode() {
        return this.listeners;
    }

    @Override
    public int getZIndex() {
        return typeId;
    }

    @Override
    public void render() {
        this.renderer.render();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        LightingRenderer lightingRenderer = this.renderer;
        lightingRenderer.resource.dispose();
        Setting setting = lightingRenderer.setting;
        // Setting and listener may be unset, so each is disposed only when present and then
        // nulled, letting a second stop skip them.
        if (setting != null) {
            setting.dispose();
        }
        Listener listener = lightingRenderer.listener;
        if (listener != null) {
            listener.dispose();
        }
        lightingRenderer.setting = null;
        lightingRenderer.listener = null;
        this.renderer.active = false;
        DeviceFlags deviceFlags = DeviceFlags.get();
        deviceFlags.featureActive = false;
    }

    @Override
    public void update() {
        this.renderer.update();
    }

    @Override
    public void onTouch(FloatPoint floatPoint) {
        LightingRenderer lightingRenderer = this.renderer;
        // The casts truncate toward zero, so a touch at (12.9, -0.5) arrives as (12, 0).
        int x = (int)floatPoint.x;
        lightingRenderer.onTouch(x, (int)floatPoint.y);
    }
}
