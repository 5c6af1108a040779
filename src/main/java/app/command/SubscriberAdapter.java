/*
 * Forwards each event from a Consumer-based bus to an Emitter, casting by kind: kind 0 expects
 * SelectionTool.ConfigPointData and any other kind expects Boolean, so an event of the wrong type
 * fails the cast.
 */
package app.command;

import app.reactive.Emitter;
import app.selection.SelectionTool;

import util.signal.Consumer;

/** Adapts an Emitter to a Consumer. */
public final class SubscriberAdapter implements Consumer {
    public final int kind;
    public final Emitter subscriber;

    public SubscriberAdapter(final Emitter subscriber, final int kind) {
        this.kind = kind;
        this.subscriber = subscriber;
    }

    @Override public final void accept( final Object object ) {
        switch (this.kind) {
        case 0:
            subscriber.onNext((SelectionTool.ConfigPointData) object);
            return;
        default:
            subscriber.onNext((Boolean) object);
            return;
        }
    }
}
