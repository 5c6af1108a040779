package app.math;

import math.Vector32;

/**
 * The engine's 3D vector ({@link Vector32}, over libGDX's) under the name the scene objects use,
 * with their forward direction and per-axis scaling.
 */
public class Vector3 extends Vector32 {
    /** The way a model faces: towards +Z, at the viewer of a scene seen from the front. */
    public static final Vector3 FORWARD = new Vector3(0f, 0f, 1f);

    /** All three coordinates set to value. */
    public Vector3(float value) {
        super(value);
    }

    public Vector3(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector3(com.badlogic.gdx.math.Vector3 other) {
        super(other);
    }

    /** Multiplies each coordinate by its own factor. */
    public Vector3 scale(float x, float y, float z) {
        scl(x, y, z);
        return this;
    }
}
