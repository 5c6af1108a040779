package app.asset2;

import java.io.DataInputStream;
import java.io.IOException;

import app.loader.Errors;
import app.params.AssetParams;
import collection.ArrayList2;
import color.Color4;
import gltf.MaterialDef;
import materials.Material2;
import materials.MaterialUsage;

/**
 * Parses the materials block of a binary model. Layout: the number of materials (int), then for
 * each its name (UTF), diffuse color (3 floats), opacity (float), transparent flag (boolean),
 * specular color (3 floats), shininess from 0 to 1 (float) and diffuse texture file (UTF, empty for
 * none). A diffuse texture overrides the diffuse color with white, as in the JSON formats.
 */
public class BinaryMaterialLoader extends MaterialParser<AssetParams, DataInputStream> {

    @Override
    public ArrayList2<Material2> parseMaterials(DataInputStream data, AssetParams params, int version) {
        try {
            final int count = data.readInt();
            if (count < 0) {
                throw new IOException("Invalid material count: " + count);
            }
            final ArrayList2<Material2> result = new ArrayList2<>(Math.max(count, 1));
            for (int i = 0; i < count; i++) {
                final Material2 material = new Material2(Material2.MaterialType.PHONG);
                material.names.add(data.readUTF());
                final Color4 diffuse = new Color4(data.readFloat(), data.readFloat(), data.readFloat(), 1f);
                material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(diffuse));
                material.properties.put(MaterialUsage.OPACITY_USAGE, new Material2.FloatProperty(data.readFloat()));
                material.properties.put(MaterialUsage.ALPHA_MASK_USAGE, new Material2.BooleanProperty(data.readBoolean()));
                final Color4 specular = new Color4(data.readFloat(), data.readFloat(), data.readFloat(), 1f);
                material.properties.put(MaterialUsage.SPECULAR_USAGE, new Material2.ColorProperty(specular));
                material.properties.put(MaterialUsage.SHININESS_USAGE, new Material2.FloatProperty(data.readFloat()));
                final String texture = data.readUTF();
                if (!texture.isEmpty()) {
                    final MaterialDef textureDef = new MaterialDef();
                    // Texture files are found in the model's folder.
                    textureDef.uri = params != null && params.path != null && !params.path.isEmpty()
                            ? params.path + (params.path.endsWith("/") ? "" : "/") + texture
                            : texture;
                    material.properties.put(MaterialUsage.DIFFUSE_TEXTURE_USAGE, new Material2.FieldEntry(textureDef));
                    material.properties.put(MaterialUsage.DIFFUSE_USAGE, new Material2.ColorProperty(new Color4(1f)));
                }
                result.add(material);
            }
            return result;
        } catch (IOException e) {
            throw new Errors.ParseException(BinaryMaterialLoader.class, "Error while reading the materials.", e);
        }
    }
}
