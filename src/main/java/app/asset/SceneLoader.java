/*
 * Loads SceneData in two phases via DataLoader: parseInput turns the file into a JSON object, an
 * EnvironmentLoader parses it into a SceneDefinition, and createDescriptors lists the textures it
 * needs, one cube map for each of the first three HDRI levels plus one for the lut uri.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.environment.SceneData;
import app.gfx.ColorValue;
import json.Expressions;
import json.JsonObject;
import app.loader.EnvironmentLoader;
import texture.CubeTexture;
import app.params.AssetParams;
import params.ConfigParams;
import params.DescriptorParams;
import app.resolve.ParserFactory;
import scene.SceneDefinition;

public class SceneLoader extends DataLoader
{
    public SceneLoader( final FileHandleResolver resolver, final ConfigParams defaultParams, final boolean cacheable )
    {
        super(resolver, SceneData.class, new EnvironmentLoader(new ParserFactory()), defaultParams, cacheable);
    }

    @Override
    public Array createDescriptors( final Object data, final boolean forceResolvedPath )
    {
        final SceneDefinition definition = (SceneDefinition)data;
        final Array<AssetDescriptor> descs = new Array<AssetDescriptor>();
        // Exactly three levels are requested, so hdriLevels must hold at least three entries. Each
        // gets a MapParams with one file per CubeTexture axis, keyed under its X_POSITIF path;
        // ParserLoader.load reads this payload type back.
        for (int i = 0; i < 3; i++)
        {
            final CubeTexture texture = definition.hdriLevels.get(i);
            final DescriptorParams.MapParams textures = new DescriptorParams.MapParams("");
            for (final CubeTexture.Axis axis : CubeTexture.Axis.values())
            {
                textures.files.put(axis, texture.pathFor(axis));
            }
            final AssetDescriptor descriptor = new AssetDescriptor(texture.pathFor(CubeTexture.Axis.X_POSITIF), ColorValue.SceneAssetData.class, new LoaderParams(textures));
            descs.add(descriptor);
        }

        // Result: four descriptors, three cube maps then the lut texture, whose internal flag
        // follows forceResolvedPath.
        final AssetDescriptor<ColorValue> descriptor = createSimpleDescriptor(definition.lut.uri, forceResolvedPath);
        descs.add(descriptor);
        return descs;
    }

    @Override
    public Object parseInput( final FileHandle file, final AssetParams params )
    {
        final JsonObject json = Expressions.parse( file.readString() ).toJsonObject();
        return json;
    }
}
