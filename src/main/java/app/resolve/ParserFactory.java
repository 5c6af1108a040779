package app.resolve;

import app.environment.SceneData;
import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import app.loader.ModelDecoder;
import collection.ArrayList2;
import scene.SceneDefinition;
import texture.CubeTexture;

/**
 * Turns a scene's environment definition into its environment, taking the cube maps and the lookup
 * texture its loader asked for (each cube map is known by its X+ face's path).
 */
public class ParserFactory implements ModelDecoder<SceneDefinition, SceneData> {

    @Override
    public SceneData decode(SceneDefinition definition, AssetLoader loader) {
        ArrayList2<ColorValue.SceneAssetData> levels = new ArrayList2<>(definition.hdriLevels.size);
        for (CubeTexture level : definition.hdriLevels) {
            levels.add(loader.loadTexture(level.pathFor(CubeTexture.Axis.X_POSITIF)));
        }
        ColorValue lut = loader.load(definition.lut.uri);
        return new SceneData(definition.task, definition, levels, lut);
    }
}
