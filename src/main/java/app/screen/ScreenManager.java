package app.screen;

import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene2.ObjectSet;
import app.scene2.RenderSignals;
import app.editor.ActionHandler;
import app.editor.SelectionController;
import app.engine.TrackingComponent;
import app.scene3.RenderScreen;
import app.scene3.ScreenTransform;
import tracking.ViewConfig;
import app.device.DeviceFlags;
import app.events.LifecycleListener;
import display.ScreenType;
import components.ComponentRegistry;
import collection.ArrayList2;
import util.signal.Converter;

import java.util.Objects;

/**
 * Holds the current screen and a static list of screen factories; the instance lives in
 * InstanceHolder.
 */
public final class ScreenManager {
    public static final ArrayList2<Converter<ArSceneController, LifecycleListener>> cache;

    static {
        // Starting capacity only; the list grows as factories are added.
        cache = new ArrayList2(16);
    }

    public LifecycleListener screen;

    private ScreenManager() {}

    public static LifecycleListener getScreen(final ScreenManager screenManager) {
        return screenManager.screen;
    }

    public static LifecycleListener getCurrentScreen() {
        return InstanceHolder.getInstance().screen;
    }

    /** The instance kept by {@link InstanceHolder}; the scene callbacks reach it by this name. */
    public static ScreenManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /** The kind of the current screen: AR for the live tracking screen, null for the others. */
    public ScreenType getCurrentScreenType() {
        return screen != null && screen.getZIndex() == TrackingComponent.TYPE_ID ? ScreenType.AR : null;
    }

    /** The id of the current screen (its z-index, the id {@link #register} gave it), -1 with none. */
    public int getCurrentScreenId() {
        return screen != null ? screen.getZIndex() : -1;
    }

    /**
     * Returns the factory's index in cache, so the first registration gets id 0, the second 1, and
     * so on. Nothing is ever removed, so ids stay fixed.
     */
    public static int register(Converter<ArSceneController, LifecycleListener> factory) {
        final ArrayList2<Converter<ArSceneController, LifecycleListener>> arrayList2;
        (arrayList2 = ScreenManager.cache).add(factory);
        return arrayList2.size - 1;
    }

    public static LifecycleListener findScreenById(final int screenId) {
        // Only the current screen can be found. This throws a NullPointerException if no screen
        // has been set yet.
        if (InstanceHolder.getInstance().screen.getZIndex() == screenId) {
            return InstanceHolder.getInstance().screen;
        } else {
            return null;
        }
    }

    /** The feature screens' name for {@link #findScreenById}: the current screen if it has that id. */
    public static LifecycleListener getFeature(final int screenId) {
        return findScreenById(screenId);
    }

    /**
     * A null screen is ignored and the current screen stays in place.
     */
    public final void setScreen(final LifecycleListener screen, final ArSceneController arSceneController, final ViewConfig viewConfig) {
        if (screen != null) {
            final ObjectPlacer placer = arSceneController.placer;
            final SelectionController tracking = arSceneController.tracking;
            // Any selection is cleared before the switch so it is not carried into the new screen.
            if (placer.sel.hasSelection()) {
                placer.sel.selectObject(null);
            }
            // Object visibility is driven by the new screen's z-index, which also serves as its
            // id.
            ObjectSet.applyVisibilityAll(screen.getZIndex());
            tracking.poiManager.setVisible(true);
            tracking.highlighter.setEnabled(true);
            final RenderScreen renderScreen = (RenderScreen) ComponentRegistry.get(RenderScreen.screenId);
            // The render screen must already be registered; otherwise this fails before any view
            // is swapped.
            Objects.requireNonNull(renderScreen);
            ScreenTransform.setupViewport();
            // Detach the old view before the new node is attached, so only one view is bound to
            // the render context at a time.
            renderScreen.view.detach();
            (renderScreen.view = screen.getNode()).attach(renderScreen.context, viewConfig);
            // The field is set last, after the device flags, so a failure part way through leaves
            // the previous screen current.
            DeviceFlags.getInstance().setCurrentScreen(screen.getZIndex());
            this.screen = screen;
            // The new screen's objects follow the plane tracking: hidden in AR until placed.
            arSceneController.tracker.refresh();
        }
    }

    // Created lazily; registers the reset handler that disposes the instance.
    public static final class InstanceHolder {
        public static ScreenManager instance;

        /**
         * Not thread-safe. Each time the instance is recreated after dispose, the reset handler is
         * added to the frame-end signal again (dispose takes it off).
         */
        public static ScreenManager getInstance() {
            if (InstanceHolder.instance == null) {
                RenderSignals.frameEndSignal.add(ActionHandler.RESET_HANDLER);
                InstanceHolder.instance = new ScreenManager();
            }
            return InstanceHolder.instance;
        }

        /**
         * Expects an instance with a screen set; the parameter is ignored. Clearing the field lets
         * the next getInstance build a new one.
         */
        public static void dispose(Void userData) {
            getScreen(InstanceHolder.instance).dispose();
            InstanceHolder.instance = null;
            RenderSignals.frameEndSignal.remove(ActionHandler.RESET_HANDLER);
        }
    }

}
