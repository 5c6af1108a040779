package app.environment;

import app.data.AssetData;
import app.gfx.ColorValue;
import collection.ArrayList2;
import scene.SceneDefinition;
import task.AssetLoadTask;

/**
 * A scene's environment once its textures are loaded: the cube map of each HDRI level and their
 * lookup texture, with the definition that gives their levels, harmonics and lights.
 */
public class SceneData extends AssetData {
    public final SceneDefinition definition;
    public final ArrayList2<ColorValue.SceneAssetData> hdriLevels;
    public final ColorValue lut;

    public SceneData(AssetLoadTask<?> task, SceneDefinition definition,
                     ArrayList2<ColorValue.SceneAssetData> hdriLevels, ColorValue lut) {
        super(task);
        this.definition = definition;
        this.hdriLevels = hdriLevels;
        this.lut = lut;
    }
}
