/*
 * Builds a libGDX cube map from a cube texture's six face paths, each resolved to a file by the
 * given resolver, and returns it paired with the cube's task. The Cubemap constructor loads the
 * images and creates the GL texture, so decode must run where GL calls are allowed.
 */
package app.resolve;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Cubemap;

import app.gfx.AssetLoader;
import app.gfx.ColorValue;
import app.loader.ModelDecoder;
import texture.CubeTexture;

/** Turns a cube texture's six face paths into a libGDX cube map, finding the files with a resolver. */
public class ResolverReader implements ModelDecoder<CubeTexture, ColorValue.SceneAssetData> {
    public final FileHandleResolver resolver;

    public ResolverReader(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public ColorValue.SceneAssetData decode(CubeTexture cube, AssetLoader loader) {
        // The six handles follow the Cubemap constructor's order X+, X-, Y+, Y-, Z+, Z-; a swap
        // puts a face on the wrong side.
        Cubemap cubemap = new Cubemap(
                resolver.resolve(cube.pathFor(CubeTexture.Axis.X_POSITIF)),
                resolver.resolve(cube.pathFor(CubeTexture.Axis.X_NEGATIF)),
                resolver.resolve(cube.pathFor(CubeTexture.Axis.Y_POSITIF)),
                resolver.resolve(cube.pathFor(CubeTexture.Axis.Y_NEGATIF)),
                resolver.resolve(cube.pathFor(CubeTexture.Axis.Z_POSITIF)),
                resolver.resolve(cube.pathFor(CubeTexture.Axis.Z_NEGATIF)));
        return new ColorValue.SceneAssetData(cube.task, cubemap);
    }
}
