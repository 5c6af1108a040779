package labels;

import poiconfig.InformationPoi;

/** What a model's label request loaded: the information point it shows. */
public class LabelRef {
    public final InformationPoi label;

    public LabelRef(InformationPoi label) {
        this.label = label;
    }
}
