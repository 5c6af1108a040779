package components;

import markers.MarkerSystem;

/** Ids of the components the points of information are drawn with. */
public final class ComponentType {

    /** A point of information's icon: the marker system's component. */
    public static final int POI_ICON = MarkerSystem.COMPONENT_ID;

    private ComponentType() {
    }
}
