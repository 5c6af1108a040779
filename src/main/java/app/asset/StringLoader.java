/*
 * Loads ModelData from a file read as a plain string, parsed by an AnchorModelLoader through the
 * DataLoader two-phase cache; the default params are an empty anonymous AssetParams.
 */
package app.asset;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.loader.AnchorModelLoader;
import app.modeldata.ModelData;
import app.params.AssetParams;

public class StringLoader extends DataLoader
{
    public StringLoader( final FileHandleResolver resolver, final boolean enabled )
    {
        super(resolver, ModelData.class, new AnchorModelLoader(), new AssetParams<ModelData>() {}, enabled);
    }

    /**
     * Null tells the asset manager there are no dependencies to load.
     */
    @Override
    public Array createDescriptors( final Object data, final boolean forceResolvedPath )
    {
        return null;
    }

    @Override
    public Object parseInput( final FileHandle file, final AssetParams params )
    {
        return file.readString();
    }
}
