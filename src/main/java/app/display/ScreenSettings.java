package app.display;

import app.geometry.FloatPoint;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * The settings of the 3D view's screenshots, one system of the component registry under
 * {@link #componentId}: the mode a capture is taken in, copied from the view's zoom when a
 * capture is asked for, and the size of the screenshots ({@link Size#size}).
 */
public class ScreenSettings extends EntitySystem.Holder {

    public static final int componentId = ComponentRegistry.register(ScreenSettings::create);

    /** The mode the next screenshot is taken in. */
    public int mode;
    /** The view's zoom. */
    public final Zoom zoom = new Zoom();

    public ScreenSettings() {
        super(componentId);
    }

    public static ScreenSettings create(ComponentRegistry registry) {
        return new ScreenSettings();
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        throw new UnsupportedOperationException("screen settings have no components");
    }

    /** The view's zoom: its current mode. */
    public static final class Zoom {
        public int mode;
    }

    /** The screenshots' size, in pixels, shared by all captures. */
    public static final class Size {
        public static final FloatPoint size = new FloatPoint();

        private Size() {
        }
    }
}
