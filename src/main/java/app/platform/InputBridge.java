/*
 * Turns libGDX input callbacks into the app's own events, emitting each key, touch and scroll on
 * its matching InputEvents channel. Every handler except mouseMoved returns true, which tells
 * libGDX the event is consumed so later processors in a multiplexer do not get it. Plain mouse
 * movement is neither emitted nor consumed.
 */
package app.platform;

import static app.input.InputEvents.KEY_DOWN;
import static app.input.InputEvents.KEY_TYPED;
import static app.input.InputEvents.KEY_UP;
import static app.input.InputEvents.SCROLLED;
import static app.input.InputEvents.TOUCH_DOWN;
import static app.input.InputEvents.TOUCH_DRAGGED;
import static app.input.InputEvents.TOUCH_UP;

import com.badlogic.gdx.InputProcessor;

import app.input.InputEvents.KeyEvent;
import app.input.InputEvents.MouseButton;
import app.input.InputEvents.ScrollEvent;
import app.input.InputEvents.TouchEvent;

public class InputBridge implements InputProcessor {

    @Override
    public boolean keyDown(int keycode) {
        // Key down and up events carry a space as their character, and typed events carry key code
        // 0, so listeners must read the field that fits the event kind.
        KEY_DOWN.emit( new KeyEvent(keycode, ' '));
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        KEY_UP.emit( new KeyEvent(keycode, ' '));
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        KEY_TYPED.emit( new KeyEvent(0, character));
        return true;
    }

    @Override
    public boolean touchDown(int screenX,int screenY, int pointer, int button) {
        TOUCH_DOWN.emit( new TouchEvent(screenX, screenY, pointer, toMouseButton(button)));
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // libGDX passes no button for drags, so every drag is reported as a left-button drag,
        // whatever button or finger made it.
        TOUCH_DRAGGED.emit( new TouchEvent(screenX, screenY, pointer, MouseButton.LEFT_MOUSE_BUTTON));
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        TOUCH_UP.emit( new TouchEvent(screenX, screenY, pointer, toMouseButton(button)));
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX,int screenY) {
        return false;
    }

    /**
     * The int cast truncates toward zero: 2.7 becomes 2, and a small trackpad delta such as -0.4
     * becomes 0 yet is still emitted.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        // libGDX gives the wheel's vertical amount as amountY; it is sent as whole notches.
        SCROLLED.emit( new ScrollEvent((int) amountY));
        return true;
    }

    /**
     * Maps libGDX button codes 0, 1 and 2 (LEFT, RIGHT, MIDDLE) to the app's buttons. Any other
     * code, such as BACK (3) or FORWARD (4), gives null, which touchDown and touchUp place in the
     * event as is.
     */
    public static MouseButton toMouseButton(int button) {
        switch (button) {
            case 0: return MouseButton.LEFT_MOUSE_BUTTON;
            case 1: return MouseButton.RIGHT_MOUSE_BUTTON;
            case 2: return MouseButton.MIDDLE_MOUSE_BUTTON;
            default: return null;
        }
    }
}
