/*
 * Rx consumer that handles a Throwable for its owning ConfiguratorScripts, chosen by a mode
 * number. Mode 1 wraps the error in an ErrorHandlerAction and passes it to the owner's post. Every
 * other mode, including 0, logs it through the owner as a non-fatal error with both flags false.
 */
package configurator.scripts;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final ConfiguratorScripts owner;
    public final int mode;

    public ErrorConsumer(final ConfiguratorScripts owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void accept(final Object o) {
        switch (mode) {
            case 0: {
                final ConfiguratorScripts this_ = this.owner;
                // The argument is cast to Throwable, so any other object fails with a
                // ClassCastException.
                final Throwable it = (Throwable) o;

                this_.logNonFatalError(it, false, false);
                break;
            }
            case 1: {
                final ConfiguratorScripts this_ = this.owner;
                final Throwable it = (Throwable) o;

                this_.post(new ErrorHandlerAction(this_, it));
                break;
            }
            default: {
                final ConfiguratorScripts this_ = this.owner;
                final Throwable it = (Throwable) o;

                this_.logNonFatalError(it, false, false);
                break;
            }
        }
    }
}
