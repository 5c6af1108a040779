package poiconfig;

import math.Vector32;

/** An information point of a furniture's model: a label shown on the furniture. */
public class InformationPoi {
    public final String id;
    public final String name;
    /** Where the label is shown, in the furniture's space. */
    public final Vector32 position = new Vector32(0f);

    public InformationPoi(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
