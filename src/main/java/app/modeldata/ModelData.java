package app.modeldata;

import anchor.AnchorGroup;
import anchor.Source;
import app.data.AssetData;
import configs.PoiConfigs;
import container.ListPair;
import poi.AnchorPoi;
import poi.InformationPoi;
import task.AssetLoadTask;

/**
 * The anchors file of a model: its anchors (the males it is attached by, the females its
 * accessories go to) and its points of interest (information labels, configuration points), and
 * the forms the scene gives a furniture of them ({@link #resolve()}).
 */
public class ModelData extends AssetData {
    /** The anchors read from the file; null when it has none. */
    public AnchorGroup anchors;
    /** The points of interest read from the file: first the information ones, second the configuration ones. */
    public ListPair pois;
    /** The slots the scene gives the furniture (see {@code Furniture2.setSlots}); null when the file has no anchors. */
    public anchors.AnchorGroup slots;
    /** The points of interest the scene gives the furniture (see {@code Furniture2.setPendingConfigs}). */
    public PoiConfigs configs = new PoiConfigs(0);

    public ModelData(AssetLoadTask<?> task) {
        super(task);
    }

    /**
     * Builds {@link #slots} and {@link #configs} from what the file gave: the females become the
     * slots accessories go to, the males the slots the model is attached by, each placed by its
     * position and rotation; the points keep their ids, names and places.
     */
    public ModelData resolve() {
        if (anchors != null) {
            final anchors.AnchorGroup group = new anchors.AnchorGroup();
            for (Source female : anchors.females) {
                group.anchors.add(toSlot(female));
            }
            for (Source male : anchors.males) {
                group.slotAnchors.add(toSlot(male));
            }
            slots = group;
        }
        final PoiConfigs points = new PoiConfigs(4);
        if (pois != null) {
            for (Object information : pois.first) {
                final InformationPoi label = (InformationPoi) information;
                final poiconfig.InformationPoi point = new poiconfig.InformationPoi(label.id, label.name);
                point.position.set(label.position);
                points.labels.add(point);
            }
            for (Object configuration : pois.second) {
                final AnchorPoi poi = (AnchorPoi) configuration;
                final poiconfig.AnchorPoi point = new poiconfig.AnchorPoi(poi.id, poi.name, poi.shadePoi);
                point.ids.addAll(poi.anchorIds);
                point.position.set(poi.position);
                points.anchors.add(point);
            }
        }
        configs = points;
        return this;
    }

    private static anchors.Source toSlot(Source source) {
        final anchors.Source slot = new anchors.Source(source.name);
        slot.matrix.set(source.position, source.rotation);
        slot.locations = source.locations;
        return slot;
    }
}
