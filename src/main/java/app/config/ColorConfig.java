package app.config;

import color.Color4;

/**
 * How the AR point cloud is drawn, which ModeCommand 0 ("CmdConfigurePointCloud") sets: its colour,
 * changed in place so holders of {@link Data#color} see it, and an index.
 */
public final class ColorConfig {

    /** The configuration in use. */
    public static final Data current = new Data();

    private ColorConfig() {
    }

    public static final class Data {
        /** Opaque white until a command sets it. */
        public final Color4 color = new Color4(1f);
        public int index;
    }
}
