/*
 * Writes the command's primary and secondary colours into the shared selection theme holder. It
 * then calls each registered listener with that holder, in list order. The colour fields are final
 * instances, so callers set their components before run. rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import java.util.NoSuchElementException;
import java.util.Objects;
import collection.ArrayList2;
import util.signal.Consumer;
import color.Color4;
import app.style.SelectionTheme.Defaults;

public class ResetSelectionColorsCommand extends Command {
    public final Color4 primaryColor = new Color4();
    public final Color4 secondaryColor = new Color4();

    @Override
    public void run(final ArSceneController context) {
        final Color4 primary = this.primaryColor;
        final Color4 secondary = this.secondaryColor;
        final Color4 defaultColor = Defaults.defaultColor;
        Defaults.Holder.getInstance().primary.set(primary);
        Defaults.Holder.getInstance().secondary.set(secondary);

        // notify every listener of the new colors
        final ArrayList2 listeners = Defaults.Holder.getInstance().listeners;
        Objects.requireNonNull(listeners);
        int index = 0;
        while (true) {
            // The size is reread on every pass, so a listener added during the loop is also
            // called. An empty list returns at once.
            final int size = listeners.size;
            if (index >= size) {
                return;
            }
            if (index >= size) {
                break;
            }
            ((Consumer) listeners.items[index]).accept(Defaults.Holder.getInstance());
            ++index;
        }
        throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
