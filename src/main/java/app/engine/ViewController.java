package app.engine;

import java.util.Objects;

import render.DrawCommand;
import tracking.ArEngines.EngineType;
import tracking.FrameBuffer;
import tracking.GameContext;
import tracking.ImagePlanes;
import tracking.ViewConfig;
import app.scene3.ScreenTransform.OrientationTransform;
import app.scene3.SceneView;

/**
 * Scene view that forwards lifecycle, resize and draw calls to an orientation listener.
 */
public class ViewController implements SceneView {

    /**
     * Listener the calls are forwarded to. May be {@code null}.
     */
    public OrientationTransform engineListener;

    /**
     * Whether a configuration arrived while no listener was set.
     */
    public boolean hasPendingFrame = false;

    /**
     * Configuration kept while no listener was set.
     */
    public ViewConfig pendingFrame;

    /**
     * Engine resources.
     */
    public static final class EngineResources {
        public final ImagePlanes cameraSource = new ImagePlanes();
        public final FrameBuffer frameSink = new FrameBuffer();

        /**
         * Throws NullPointerException when rot is null; otherwise returns engineType unchanged.
         */
        public static EngineType check(EngineResources rot, EngineType engineType) {
            Objects.requireNonNull(rot);
            return engineType;
        }

        /**
         * The nested holder class delays building the shared resources until INSTANCE is first
         * read.
         */
        public static final class Holder {
            public static final EngineResources INSTANCE = new EngineResources();
        }
    }

    /**
     * Called when the hosting screen is (re)configured.
     *
     * <p>If the listener is present, the configuration is handed to the context.
     * Otherwise, the configuration is kept and marked as pending.</p>
     *
     * @param ctx application context
     * @param cfg view configuration
     */
    @Override
    public void init(GameContext ctx, ViewConfig cfg) {
        // With a listener present the configuration is applied at once and nothing is kept, so any
        // earlier pending state stays as it was.
        if (engineListener != null) {
            ctx.applyConfig(cfg);
            return;
        }
        // The flag and the stored configuration are set together; while the flag is true, draw()
        // does nothing.
        hasPendingFrame = true;
        pendingFrame = cfg;
    }

    /**
     * Called when the surface becomes invisible (e.g., screen off, pause).
     * Resets the listener and clears the pending flag.
     */
    @Override
    public void onPause() {
        if (engineListener != null) {
            engineListener.reset();
        }
        // Only the flag is cleared and pendingFrame keeps its last value, so after a pause draw()
        // forwards again even though that configuration was never applied.
        hasPendingFrame = false;
    }

    /**
     * Called when the surface changes size. Forwards the new size to the listener.
     *
     * @param width  new view width in pixels
     * @param height new view height in pixels
     */
    @Override
    public void resize(int width, int height) {
        if (engineListener != null) {
            engineListener.setViewport(width, height);
        }
    }

    /**
     * Frame callback. Forwards the draw command to the listener unless a
     * configuration is still pending.
     *
     * @param cmd draw command provided by the scene graph
     */
    @Override
    public void draw(DrawCommand cmd) {
        // Skipped while a configuration is still pending.
        if (hasPendingFrame || engineListener == null) return;
        // Reached only when no configuration is pending.
        engineListener.applyOrientation(cmd);
    }
}
