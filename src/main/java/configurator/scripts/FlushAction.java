/*
 * Rx action shared as two instances. NO_OP (mode 0) returns at once. FLUSH, and any other nonzero
 * mode, first reads a static field of Translations and then has the data layer's dispatcher
 * dispatch its own current value again.
 */
package configurator.scripts;

import app.translate.Translations;

import io.reactivex.functions.Action;

import data.DataLayer;

import dispatch.Dispatcher;

public final class FlushAction implements Action {
    public static final FlushAction NO_OP = new FlushAction(0);
    public static final FlushAction FLUSH = new FlushAction(1);
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                return;
            }
            default: {
                // Forces class initialization of Translations.
                final int d = Translations.clinit;
                final Dispatcher d1 = DataLayer.Companion.getDispatcher();
                d1.dispatch(d1.getCurrent());
                return;
            }
        }
    }

    /**
     * Any mode other than 0 runs the flush branch.
     */
    public FlushAction(int mode) {
        this.mode = mode;
    }
}
