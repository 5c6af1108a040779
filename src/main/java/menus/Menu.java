package menus;

import java.util.EnumMap;
import java.util.Map;

import app.scene2.ObjectPlacer;
import camera.CameraController;
import math.Vector32;
import tools.MoverBase;
import tools.Mover;
import util.signal.Consumer;
import util.signal.Signal;

/**
 * The menu of the AR scene's tools, shown next to the selected furnitures: its tools by kind, and
 * where it sits on screen (the selection's centre seen through the camera), updated each frame.
 */
public class Menu {

    /** The menu's tools. */
    public enum Tool {
        MOVE
    }

    public final Map<Tool, MoverBase> tools = new EnumMap<>(Tool.class);
    /** Whether the menu may show at all (ToggleCommand's kind 4 switches it). */
    public boolean visible = true;
    /** Whether it shows this frame: visible, with a selection. */
    public boolean shown;
    /** Where it shows, in screen coordinates. */
    public final Vector32 screenPosition = new Vector32(0f);
    /** Hides the menu when the scene is cleared; removed at teardown. */
    public final Subscription<Void> subscription;

    private final ObjectPlacer placer;
    private final CameraController camera;

    public Menu(ObjectPlacer placer, CameraController camera) {
        this.placer = placer;
        this.camera = camera;
        tools.put(Tool.MOVE, new Mover());
        subscription = new Subscription<>(ObjectPlacer.clearedSignal, v -> shown = false);
    }

    /** Runs every frame: shows the menu over the selection's centre, or hides it. */
    public void updateMenu() {
        shown = visible && placer.sel.hasSelection();
        if (shown) {
            Vector32 center = placer.averageCenter(new Vector32(0f));
            screenPosition.set(camera.camera.project(center.x, center.y, center.z));
        }
    }

    /** A listener subscribed to a signal until {@link #remove()}. */
    public static final class Subscription<T> {
        private final Signal<T> signal;
        private final Consumer<? super T> listener;

        public Subscription(Signal<T> signal, Consumer<? super T> listener) {
            this.signal = signal;
            this.listener = listener;
            signal.subscribe(listener);
        }

        public void remove() {
            signal.unsubscribe(listener);
        }
    }
}
