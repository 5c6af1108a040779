/*
 * Abstract source whose acquire call yields a PipelineWrapper and may fail with a RemoteException.
 */
package app.render;

import android.content.Context;
import android.os.RemoteException;

public abstract class RemoteSource {

    public static final class ContextBinding {
        public final Context context;

        /**
         * Stores only the given context.
         */
        public ContextBinding(Context context, BindingOptions bindingOptions) {
            this.context = context;
        }
    }

    public abstract PipelineWrapper acquire() throws RemoteException;
}
