package ui;

import components.ComponentRegistry;
import uiimage.ComponentTypes;

/** Ids of the components of the objects drawn on the screen (buttons over the 3D view). */
public final class ComponentType {

    /** A button's image: its texture and its area on the screen ({@link ComponentTypes}). */
    public static final int IMAGE = ComponentRegistry.register(ComponentTypes.Images::create);

    /** Where an object drawn on the screen is picked: its image's area. */
    public static final int PICK_SOURCE = IMAGE;

    private ComponentType() {
    }
}
