package poiconfig;

/** An information point of a furniture's model: a label shown on the furniture. */
public class InformationPoi {
    public final String id;
    public final String name;

    public InformationPoi(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
