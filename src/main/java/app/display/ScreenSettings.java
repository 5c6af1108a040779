package app.display;

import app.geometry.FloatPoint;
import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;

/**
 * The settings of the 3D view's screenshots, one system of the component registry under
 * {@link #componentId}: the mode a capture is taken in, copied from the view's zoom when a
 * capture is asked for, and the size of the screenshots ({@link Size#size}).
 */
public class ScreenSettings extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int componentId = ComponentRegistry.register(ScreenSettings::create);

    /** The mode the next screenshot is taken in. */
    public int mode;
    /** The view's zoom. */
    public final Zoom zoom = new Zoom();

    public static ScreenSettings create(ComponentRegistry registry) {
        return new ScreenSettings();
    }

    @Override
    public boolean accepts(LayoutContext entity, AttributeValue info) {
        return false;
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        throw new UnsupportedOperationException("screen settings have no components");
    }

    @Override
    public int getComponentId() {
        return componentId;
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
