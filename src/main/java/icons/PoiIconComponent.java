package icons;

import app.geometry.FloatPoint;
import app.poi.PoiType;
import components.Attribute2;
import components.BaseLayout;
import components.Component;
import components.ComponentType;

/**
 * The icon of a point of information (its {@link ComponentType#POI_ICON} component): the icon of
 * its kind, drawn at size on the screen point its object projects to.
 */
public class PoiIconComponent extends BaseLayout implements Component {

    /** What a point passes to {@code ComponentRegistry.addComponent} to be shown by an icon. */
    public static class Info extends Attribute2.AttributeValue {
        public final PoiType type;
        public final float size;
        public final FloatPoint screenPosition = new FloatPoint();

        public Info(PoiType type, float size) {
            super(ComponentType.POI_ICON);
            this.type = type;
            this.size = size;
        }

        /** Where the icon is first drawn. */
        public void setScreenPosition(float x, float y) {
            screenPosition.set(x, y);
        }
    }

    public final PoiType type;
    public float size;
    public final FloatPoint screenPosition = new FloatPoint();

    public PoiIconComponent(Info info) {
        super(ComponentType.POI_ICON);
        type = info.type;
        size = info.size;
        screenPosition.setFrom(info.screenPosition);
    }

    @Override
    public void setScreenPosition(float x, float y) {
        screenPosition.set(x, y);
    }
}
