/*
 * Pairs with SubscriberAdapter: Commands.subscribe builds both with kind 0, so disposing removes
 * the consumer from the PoiFocus event bus, while any other kind removes it through
 * SelectionBusyGuard.
 */
package app.command;

import app.reactive.Disposable2;
import app.selection.SelectionBusyGuard;

import util.signal.Consumer;

/** Unsubscribes a consumer on dispose; the kind selects where it was subscribed. */
public final class Disposer implements Disposable2
{
    public final int kind;
    public final Consumer resource;

    public Disposer(final Consumer resource, final int kind)
    {
        this.kind = kind;
        this.resource = resource;
    }

    @Override public final void dispose()
    {
        switch (this.kind)
        {
        case 0:
            Commands.unsubscribe(this.resource);
            return;
        default:
            SelectionBusyGuard.unsubscribe(this.resource);
            return;
        }
    }
}
