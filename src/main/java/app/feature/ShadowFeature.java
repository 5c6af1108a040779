/*
 * Runs a ShadowPipeline as a lifecycle feature: the constructor prepares tracking and builds the
 * pipeline, render, update and onTouch forward to it, and stop frees its resource and listener.
 * Construction sets the shared DeviceFlags.featureActive flag and stop clears it.
 */
package app.feature;

import app.events.LifecycleListener;
import app.render.PipelineWrapper;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;
import app.engine.ComponentFactory;
import shadow.ShadowPipeline;
import graphics.Listener;
import app.device.DeviceFlags;
import app.geometry.FloatPoint;

import java.util.Objects;

public final class ShadowFeature
extends LifecycleListener {
    /**
     * Id from registering the secondary component factory, computed once at class load and
     * returned by getZIndex.
     */
    public static final int typeId = ScreenManager.register(ComponentFactory.SECONDARY);
    public final SceneView listeners = new PipelineWrapper(7, null);
    public final ShadowPipeline pipeline;

    public ShadowFeature(ArSceneController arSceneController) {
        super();
        arSceneController.placer.tracker.prepare();
        // Checked after prepare, so a null tracking fails with NullPointerException only after the
        // tracker is prepared.
        Objects.requireNonNull(arSceneController.tracking);
        ShadowPipeline shadowPipeline = new ShadowPipeline();
        this.pipeline = shadowPipeline;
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
        this.pipeline.render();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        ShadowPipeline shadowPipeline = this.pipeline;
        shadowPipeline.resource.dispose();
        Listener listener = shadowPipeline.listener;
        // A listener that was never set is skipped, and nulling it afterwards keeps a repeated
        // stop from disposing it twice.
        if (listener != null) {
            listener.dispose();
        }
        shadowPipeline.listener = null;
        DeviceFlags deviceFlags = DeviceFlags.get();
        deviceFlags.featureActive = false;
    }

    @Override
    public void update() {
        this.pipeline.update();
    }

    @Override
    public void onTouch(FloatPoint floatPoint) {
        ShadowPipeline shadowPipeline = this.pipeline;
        // The casts truncate toward zero, so a touch at (3.7, 8.2) reaches the pipeline as (3, 8).
        int x = (int)floatPoint.x;
        shadowPipeline.onTouch(x, (int)floatPoint.y);
    }
}
