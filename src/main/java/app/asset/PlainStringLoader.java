/*
 * Feeds the whole file as one string into the DataLoader pipeline; the parser's result must be a
 * Scene, whose material fields SceneDescriptorLoader turns into texture dependencies.
 */
package app.asset;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import app.data.AssetData;
import app.loader.Errors;
import app.params.AssetParams;

public class PlainStringLoader<DataType extends AssetData, P extends AssetParams<DataType>>
    extends DataLoader.SceneDescriptorLoader
{
    public PlainStringLoader( final FileHandleResolver resolver, final Class dataType, final Errors parser, final AssetParams defaultParams, final boolean cacheable )
    {
        super(resolver, dataType, parser, defaultParams, cacheable);
    }

    @Override
    public Object parseInput( final FileHandle file, final AssetParams params )
    {
        final String content = file.readString();
        return content;
    }
}
