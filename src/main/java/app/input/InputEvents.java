package app.input;

import util.signal.Signal;

/**
 * The app's input channels: app.platform.InputBridge emits libGDX's key, touch and scroll input on
 * them, and the 3D view's controls subscribe.
 */
public final class InputEvents {

    public static final Signal<KeyEvent> KEY_DOWN = new Signal<>();
    public static final Signal<KeyEvent> KEY_UP = new Signal<>();
    public static final Signal<KeyEvent> KEY_TYPED = new Signal<>();
    public static final Signal<TouchEvent> TOUCH_DOWN = new Signal<>();
    public static final Signal<TouchEvent> TOUCH_DRAGGED = new Signal<>();
    public static final Signal<TouchEvent> TOUCH_UP = new Signal<>();
    public static final Signal<ScrollEvent> SCROLLED = new Signal<>();

    private InputEvents() {
    }

    public enum MouseButton {
        LEFT_MOUSE_BUTTON, RIGHT_MOUSE_BUTTON, MIDDLE_MOUSE_BUTTON
    }

    /** A key pressed, released (with a blank character) or typed (with keycode 0). */
    public static final class KeyEvent {
        public final int keycode;
        public final char character;

        public KeyEvent(int keycode, char character) {
            this.keycode = keycode;
            this.character = character;
        }
    }

    /** A touch (or mouse button) down, drag or up, in screen pixels from the top left corner. */
    public static final class TouchEvent {
        public final int screenX;
        public final int screenY;
        public final int pointer;
        /** Null for a libGDX button code other than left, right and middle. */
        public final MouseButton button;

        public TouchEvent(int screenX, int screenY, int pointer, MouseButton button) {
            this.screenX = screenX;
            this.screenY = screenY;
            this.pointer = pointer;
            this.button = button;
        }
    }

    /** A scroll of the mouse wheel, in notches. */
    public static final class ScrollEvent {
        public final int amount;

        public ScrollEvent(int amount) {
            this.amount = amount;
        }
    }
}
