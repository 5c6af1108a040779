package app.component;

import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.asset.AssetRequest;
import app.device.DeviceFlags;
import app.modeldata.ModelData;
import components.BaseLayout;

/**
 * The assets an object of the scene loads for its model (its anchors file, its materials...): held
 * through the engine's asset gateway, and released when the component is disposed (its components are
 * removed, or the 3D view closes: {@code Referencer.removeAll}).
 */
public class ModelComponent extends BaseLayout {
    public final BasicObj entity;
    /** The requests this object loaded, each released once on dispose. */
    public final Array<AssetRequest> loaded = new Array<>();

    public ModelComponent(BasicObj entity) {
        super(ModelComponents.MODEL);
        this.entity = entity;
    }

    /**
     * Loads the asset of request as type, waiting until it is loaded. An anchors file comes back
     * with its slots and points built for the scene.
     */
    public <T> T load(Class<T> type, AssetRequest request) {
        final Object asset = DeviceFlags.instance().fetch(request, type);
        loaded.add(request);
        if (asset instanceof ModelData) {
            ((ModelData) asset).resolve();
        }
        return type.cast(asset);
    }

    @Override
    public void dispose() {
        for (AssetRequest request : loaded) {
            DeviceFlags.instance().release(request);
        }
        loaded.clear();
    }

    /** The instance of the object's model that is drawn (render layers draw it again, e.g. an overlay). */
    public com.badlogic.gdx.graphics.g3d.ModelInstance model;
}
