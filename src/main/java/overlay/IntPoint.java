package overlay;

import java.io.Serializable;

/**
 * A Point with full number coordinates.
 */
public class IntPoint implements Serializable
{
    /**
     * Coordinates are fixed once built, so a point can be shared freely.
     */
    public final int x, y;

    public IntPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
