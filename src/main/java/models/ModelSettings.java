package models;

import math.Vector32;

/**
 * How a furniture's model is aligned to the marker it is placed on: the point of its footprint the
 * marker stands for (as directions along the footprint's width and height), where it is aligned
 * along each axis (-1 back, 0 centre, 1 front) and an offset added after. All centred by default.
 */
public class ModelSettings {

    public final MarkerCenter markerCenter = new MarkerCenter();
    public final Axis xAxis = new Axis();
    public final Axis yAxis = new Axis();
    public final Axis zAxis = new Axis();
    public final Vector32 offset = new Vector32(0f);

    /** The marker's point of the footprint: -1, 0 or 1 along its width and along its height. */
    public static class MarkerCenter {
        public float wDir;
        public float hDir;
    }

    /** Where the model is aligned along an axis: -1, 0 or 1. */
    public static class Axis {
        public float dir;
    }
}
