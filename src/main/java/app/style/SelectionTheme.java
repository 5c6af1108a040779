package app.style;

import collection.ArrayList2;
import color.Color4;
import util.signal.Consumer;

/** The colours the 3D scene draws its selection in. */
public final class SelectionTheme {

    private SelectionTheme() {
    }

    /**
     * The shared selection colours: the primary (the selected item) and the secondary (the rest of
     * its group), and the listeners told, with these defaults, when they are set.
     */
    public static final class Defaults {
        /** The colour a selection starts with: opaque white. */
        public static final Color4 defaultColor = new Color4(1f);

        public final Color4 primary = new Color4(1f);
        public final Color4 secondary = new Color4(1f);
        public final ArrayList2<Consumer<Defaults>> listeners = new ArrayList2<>(4);

        private Defaults() {
        }

        /** Holds the one set of defaults. */
        public static final class Holder {
            private static final Defaults INSTANCE = new Defaults();

            private Holder() {
            }

            public static Defaults getInstance() {
                return INSTANCE;
            }
        }
    }
}
