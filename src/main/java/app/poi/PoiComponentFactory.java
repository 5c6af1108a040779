/*
 * Component factory whose kind picks what create returns: 0 a PoiSystem, 1 a ComponentKind, 2 an
 * ObjectSet, 3 an OverlaySystem, and any other value a MarkerSystem. All but the PoiSystem are
 * given the registry. PoiSystem registers TYPE_0 to obtain its component id.
 */
package app.poi;

import markers.MarkerSystem;
import measures.ComponentKind;
import overlays.OverlaySystem;
import app.scene2.ObjectSet;
import components.Attribute2;
import components.ComponentRegistry;

public final class PoiComponentFactory implements ComponentRegistry.Factory {

    public static final PoiComponentFactory TYPE_0 = new PoiComponentFactory(0);
    public static final PoiComponentFactory TYPE_1 = new PoiComponentFactory(1);
    public static final PoiComponentFactory TYPE_2 = new PoiComponentFactory(2);
    public static final PoiComponentFactory TYPE_3 = new PoiComponentFactory(3);
    public static final PoiComponentFactory TYPE_4 = new PoiComponentFactory(4);
    public final int kind;

    public PoiComponentFactory(int i) {
        kind = i;
    }

    @Override
    public final Attribute2 create(ComponentRegistry registry) {
        switch (kind) {
            case 0:
                return new PoiSystem();
            case 1:
                return new ComponentKind(registry);
            case 2:
                return ObjectSet.create(registry);
            case 3:
                return new OverlaySystem(registry);
            // Kind 4, and any value above 4 or below 0, lands here.
            default:
                return new MarkerSystem(registry);
        }
    }
}
