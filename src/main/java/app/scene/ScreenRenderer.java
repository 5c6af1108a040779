/*
 * Scene view that draws a Batch whose texture is handed over through the process-wide RenderState
 * singleton. While dirty, draw waits until RenderState holds a texture, then disposes the batch's
 * previous texture, installs the new one, rebuilds, empties the slot and draws. onPause flushes
 * and sets dirty again, so drawing resumes only with a fresh texture. After every draw call a set
 * ready flag triggers refresh, which publishes the settings with a screen-size pivot.
 */
package app.scene;

import app.render2.ScreenGeometry;
import app.scene3.SceneView;
import app.platform.DeviceInfo2;
import app.util.MiscUtils;
import render.DrawCommand;
import app.gfx.ColorValue;
import model.motion.MotionState;
import observable.Property;
import batching.Batch;
import app.data.AssetData;
import tracking.GameContext;
import tracking.ViewConfig;

public class ScreenRenderer implements SceneView {
    public final Batch batch = new Batch();
    /**
     * True until a pending texture has been installed; while true, draw issues no batch draw.
     */
    public boolean dirty = true;

    @Override
    public void init(GameContext gameContext, ViewConfig viewConfig) {
        dirty= true;
        gameContext.apply(viewConfig);
    }

    @Override
    public void resize(int width, int height) {
        // Skipped while the batch has no target.
        if (batch.target != null) {
            batch.flush();
            batch.rebuild();
        }
    }

    @Override
    public void draw(DrawCommand command) {

        if (dirty) {
            // Frames before a texture arrives draw nothing but still run the ready check below.
            if (RenderState.getTexture(RenderState.SingletonHolder.instance) != null) {
                dirty = false;
                // Swap in the pending texture and release the previous one
                ColorValue texture = RenderState.getTexture(RenderState.SingletonHolder.instance);
                AssetData previous = batch.texture;
                if (previous != null) {
                    previous.dispose();
                }
                batch.texture = texture;
                batch.rebuild();
                // Emptying the slot stops the same texture being installed twice; a later texture
                // is only picked up after init or onPause sets dirty again.
                RenderState.setTexture(RenderState.SingletonHolder.instance, null);
                batch.draw(command);
            }

        } else {
            batch.draw(command);
        }

        if (RenderState.isReady(RenderState.SingletonHolder.instance)) {
            RenderState.refresh();
            // Cleared after refresh so each ready signal publishes the settings once.
            RenderState.setReady(RenderState.SingletonHolder.instance, false);
        }
    }

    @Override
    public void onPause() {
        batch.flush();
        dirty = true;
    }

    public static class RenderState {
        public ColorValue texture;
        public MotionState settings;
        public boolean ready;

        public final Property<MotionState> pending = new Property<>();

        public static ColorValue getTexture(RenderState renderstate) {
            return renderstate.texture;
        }

        public static ColorValue setTexture(RenderState renderstate, ColorValue texture) {
            renderstate.texture = texture;
            return texture;
        }

        public static boolean isReady(RenderState renderstate) {
            return renderstate.ready;
        }

        public static boolean setReady(RenderState renderstate, boolean ready) {
            renderstate.ready = ready;
            return ready;
        }

        /**
         * Sets the singleton's settings pivot to the device screen width and height cast to int,
         * then pushes those settings into the pending property.
         */
        public static void refresh() {
            RenderState renderState = SingletonHolder.instance;
            renderState.settings.pivot = ScreenGeometry.of(
                    (int) ((DeviceInfo2) MiscUtils.getSettings()).getScreenWidth(),
                    (int) ((DeviceInfo2) MiscUtils.getSettings()).getScreenHeight());

            renderState.pending.set(renderState.settings);
        }

        public static class SingletonHolder {
            /**
             * Created on first access to SingletonHolder, through JVM class initialization.
             */
            public static final RenderState instance = new RenderState();
        }
    }
}
