package components;

import markers.MarkerSystem;

/** Ids of the components the points of information are drawn with. */
public final class ComponentType {

    /** A point of information's icon: the marker system's component. */
    public static final int POI_ICON = MarkerSystem.COMPONENT_ID;

    /** An object shown in 2D: its pick area on the screen (a picking.PickResultSource). */
    public static final int PICK_RESULT = renderers.ComponentFactoryExt.Wrapper.TYPE;

    private ComponentType() {
    }
}
