package attributes;

import app.asset.AssetRequest;
import assets.Asset;
import collection.ArrayList2;
import components.BaseLayout;
import requests.RequestTree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The model of a scene object (its {@link ModelAttributes#TYPE} component): the asset it was loaded
 * from, the requests made while loading it, and the shade applied to each of its parts.
 */
public class ModelAttribute extends BaseLayout {

    /** A failure of a model's attributes. */
    public static class AttributeException extends RuntimeException {
        public AttributeException(String message) {
            super(message);
        }

        /** A shade could not be applied to the model. */
        public static final class ShadeFailure extends AttributeException {
            public ShadeFailure(String message) {
                super(message);
            }
        }
    }

    private final Asset descriptor;
    public final RequestTree request = new RequestTree();
    /** The shade applied to each part, by part name; the key "" holds a shade of the whole model. */
    public final Map<String, AssetRequest> shades = new LinkedHashMap<>();

    public ModelAttribute(Asset descriptor) {
        super(ModelAttributes.TYPE);
        this.descriptor = descriptor;
    }

    /** The asset the model was loaded from. */
    public Asset descriptor() {
        return descriptor;
    }

    /** Applies shade to the parts named (to the whole model when names is null or empty). */
    public boolean applyShade(AssetRequest shade, ArrayList2<String> names) {
        if (shade == null) {
            throw new AttributeException.ShadeFailure("No shade to apply on " + descriptor.name);
        }
        if (names == null || names.isEmpty()) {
            shades.clear();
            shades.put("", shade);
        } else {
            for (String name : names) {
                shades.put(name, shade);
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        shades.clear();
    }
}
