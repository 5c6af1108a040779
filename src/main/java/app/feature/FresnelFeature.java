/*
 * Runs a SelectionTool as a lifecycle feature: the constructor prepares tracking and builds the
 * tool, render, update and onTouch forward to it, and stop frees its resource and listeners.
 * Construction sets the shared DeviceFlags.featureActive flag and stop clears it.
 */
package app.feature;

import app.events.LifecycleListener;
import app.render.PipelineWrapper;
import app.scene2.ArSceneController;
import app.scene3.SceneView;
import app.screen.ScreenManager;
import app.engine.OverlayFactory;
import overlay.SelectionTool;
import graphics.Listener;
import app.device.DeviceFlags;
import app.geometry.FloatPoint;

import java.util.Objects;

public final class FresnelFeature
extends LifecycleListener {
    /**
     * Registered once at class load; getZIndex returns this id.
     */
    public static final int typeId = ScreenManager.register(OverlayFactory.SECONDARY);
    public final SceneView listeners = new PipelineWrapper(7, null);
    public final SelectionTool sceneRenderer;

    public FresnelFeature(ArSceneController arSceneController) {
        super();
        arSceneController.placer.tracker.prepare();
        // Runs after prepare, so a null tracking throws NullPointerException only once the tracker
        // is already prepared.
        Objects.requireNonNull(arSceneController.tracking);
        SelectionTool selectionTool = new SelectionTool();
        this.sceneRenderer = selectionTool;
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
        this.sceneRenderer.render();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        SelectionTool selectionTool = this.sceneRenderer;
        selectionTool.resource.dispose();
        Listener listener = selectionTool.pointListener;
        // The null checks let stop run when a listener was never set, and nulling the fields
        // afterwards makes a repeated stop skip them.
        if (listener != null) {
            listener.dispose();
        }
        selectionTool.pointListener = null;
        Listener listener2 = selectionTool.pathListener;
        if (listener2 != null) {
            listener2.dispose();
        }
        selectionTool.pathListener = null;
        DeviceFlags deviceFlags = DeviceFlags.get();
        deviceFlags.featureActive = false;
    }

    @Override
    public void update() {
        this.sceneRenderer.update();
    }

    @Override
    public void onTouch(FloatPoint floatPoint) {
        SelectionTool selectionTool = this.sceneRenderer;
        // The casts truncate toward zero, so a touch at (12.9, -0.5) reaches the tool as (12, 0).
        int x = (int)floatPoint.x;
        selectionTool.onTouch(x, (int)floatPoint.y);
    }
}
