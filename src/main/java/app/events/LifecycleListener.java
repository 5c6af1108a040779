/*
 * Base for screens driven by the render loop: the constructor makes four EventCallback consumers,
 * one per kind, and subscribes them to the frame-start and pointer signals and to the render and
 * update phases. Signals then reach the subclass's start, onTouch, render and update, the first,
 * third and fourth through static dispatch helpers that let EventCallback call the private
 * handlers. dispose reverses the subscriptions after calling stop.
 */
package app.events;

import app.engine.TrackingComponent;
import app.geometry.FloatPoint;
import app.scene2.RenderSignals;
import app.scene3.SceneView;
import display.ScreenType;
import util.signal.Consumer;

public abstract class LifecycleListener {

    public final Consumer<Void> startListener;
    public final Consumer<FloatPoint> touchListener;
    public final Consumer<Void> renderListener;
    public final Consumer<Void> updateListener;

    /**
     * Construit un écouteur et s'abonne aux signaux pertinents.
     */
    public LifecycleListener() {
        this.startListener = new EventCallback(this, 0);
        this.touchListener = new EventCallback(this, 1);
        this.renderListener = new EventCallback(this, 2);
        this.updateListener = new EventCallback(this, 3);

        RenderSignals.frameStartSignal.subscribe(startListener);
        RenderSignals.pointerSignal.subscribe(touchListener);
        RenderSignals.RenderPhase.RENDER.register(renderListener);
        RenderSignals.RenderPhase.UPDATE.register(updateListener);
    }

    private void handleStart(Void payload) {
        start();
    }

    private void handleRender(Void payload) {
        render();
    }

    private void handleUpdate(Void payload) {
        update();
    }

    public abstract SceneView getNode();

    public abstract int getZIndex();

    /** The kind of the screen: AR for the live tracking screen, null for the others. */
    public ScreenType getType() {
        // Only a z-index equal to TrackingComponent.TYPE_ID gives AR; every other z-index gives
        // null, so callers must handle null.
        return getZIndex() == TrackingComponent.TYPE_ID ? ScreenType.AR : null;
    }

    public abstract void onTouch(FloatPoint point);

    public abstract void start();

    public abstract void render();

    public abstract void stop();

    public abstract void update();

    /**
     * Static bridges let EventCallback reach the private handlers; the Void argument is ignored.
     */
    public static void dispatchStart(LifecycleListener obj, Void v) {
        obj.handleStart(v);
    }

    public static void dispatchRender(LifecycleListener obj, Void v) {
        obj.handleRender(v);
    }

    public static void dispatchUpdate(LifecycleListener obj, Void v) {
        obj.handleUpdate(v);
    }

    /**
     * Dispose l'écouteur en se désabonnant des signaux.
     */
    public void dispose() {
        // stop runs first, while all four consumers are still subscribed.
        stop();
        RenderSignals.pointerSignal.unsubscribe(touchListener);
        RenderSignals.frameStartSignal.unsubscribe(startListener);
        RenderSignals.RenderPhase.RENDER.unconnect(renderListener);
        RenderSignals.RenderPhase.UPDATE.unconnect(updateListener);
    }
}
