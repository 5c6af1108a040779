package components;

/** A component drawn on the screen over the 3D view, at the screen position of its object. */
public interface Component extends Layout {

    /** Moves the component to the screen point x, y (pixels). */
    void setScreenPosition(float x, float y);
}
