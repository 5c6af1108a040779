package app.asset2;

import app.params.AssetParams;
import collection.ArrayList2;
import materials.Material2;

/**
 * Base class for parsing materials from the JSON format of this asset.
 */
public abstract class MaterialParser<P extends AssetParams, DataContent> {

    /**
     * Matching ignores case, so "add" and "Add" both give ALPHA_MODE_ADD. Any other name,
     * including an empty one, falls back to ALPHA_MODE_DEFAULT; a null name throws.
     */
    public static AlphaMode parseAlphaMode(String modeName) {
        if (modeName.equalsIgnoreCase("ADD")) return AlphaMode.ALPHA_MODE_ADD;
        else if (modeName.equalsIgnoreCase("MULT")) return AlphaMode.ALPHA_MODE_MULT;
        else return AlphaMode.ALPHA_MODE_DEFAULT;
    }

    /**
     * ALPHA_NONE is never returned by parseAlphaMode.
     */
    public enum AlphaMode {
        ALPHA_NONE,
        ALPHA_MODE_DEFAULT,
        ALPHA_MODE_ADD,
        ALPHA_MODE_MULT
    }

    /**
     * Parses materials from the asset's JSON format.
     *
     * @param data       the JSON data content of the asset
     * @param extraData  any extra data needed to correctly parse the material
     * @param binChunkId the id of the binary chunk containing the bin data
     * @return the parsed materials
     */
    public abstract ArrayList2<Material2> parseMaterials(DataContent data, P extraData, int binChunkId);

}
