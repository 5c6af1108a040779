package poi;

import track.Track;

/** An information point of a model: a label shown at its place. */
public class InformationPoi extends Track {
    public final String id;
    public final String name;

    public InformationPoi(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
