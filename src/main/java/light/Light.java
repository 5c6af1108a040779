package light;

import color.Color4;
import math.Vector32;

/** A light of a scene's environment file, white by default. */
public abstract class Light {
    /** The direction of a directional light, the position of a point light. */
    public final Vector32 coordinates = new Vector32(0f);
    public final Color4 color = new Color4(1f);
    /** The light moves with the camera instead of staying in the scene. */
    public boolean followCamera;

    /** A light shining from a direction. */
    public static class Directional extends Light {
    }

    /** A light shining from a point. */
    public static class Ponctual extends Light {
    }
}
