/*
 * Routes one signal payload to a LifecycleListener by a fixed kind code, so a single class serves
 * as the start, touch, render and update consumers.
 */
package app.events;

import app.geometry.FloatPoint;
import util.signal.Consumer;

public final class EventCallback implements Consumer {
    public final int kind;
    public final LifecycleListener owner;

    public EventCallback(LifecycleListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object payload) {
        // Kind 0 is start, 1 touch and 2 render; any other value, including 3, goes to update.
        // Each payload is cast, so a payload of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                LifecycleListener.dispatchStart(owner, (Void) payload);
                break;
            case 1:
                owner.onTouch((FloatPoint) payload);
                break;
            case 2:
                LifecycleListener.dispatchRender(owner, (Void) payload);
                break;
            default:
                LifecycleListener.dispatchUpdate(owner, (Void) payload);
        }
    }
}
