package scene;

import collection.ArrayList2;
import gltf.MaterialDef;
import light.Light;
import math.Vector32;
import task.AssetLoadTask;
import texture.CubeTexture;

/** A scene's environment read from its file: HDRI levels, their lookup texture, harmonics and lights. */
public class SceneDefinition {
    public final AssetLoadTask<?> task;
    /** The cube maps of the HDRI's levels, in level order. */
    public final ArrayList2<CubeTexture> hdriLevels = new ArrayList2<>(3);
    /** The lookup texture of the HDRI. */
    public MaterialDef lut;
    /** The diffuse spherical harmonics, one RGB coefficient each. */
    public final ArrayList2<Vector32> shCoefficients = new ArrayList2<>(9);
    public final ArrayList2<Light.Directional> directionalLights = new ArrayList2<>(4);
    public final ArrayList2<Light.Ponctual> pointLights = new ArrayList2<>(4);

    public SceneDefinition(AssetLoadTask<?> task) {
        this.task = task;
    }
}
