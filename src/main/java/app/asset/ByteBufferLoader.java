/*
 * Supplies raw file bytes to the shared DataLoader two-phase pipeline: the whole file is read into
 * memory and wrapped as a little-endian ByteBuffer that the parser receives as its input, while
 * SceneDescriptorLoader turns scene materials into dependencies.
 */
package app.asset;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.data.AssetData;
import app.loader.Errors;
import app.params.AssetParams;

public class ByteBufferLoader<DataType extends AssetData, P extends AssetParams<DataType>>
    extends DataLoader.SceneDescriptorLoader
{
    public ByteBufferLoader( final FileHandleResolver resolver, final Class dataType, final Errors parser, final AssetParams defaultParams, final boolean enabled )
    {
        super(resolver, dataType, parser, defaultParams, enabled);
    }

    @Override
    public Object parseInput( final FileHandle file, final AssetParams params )
    {
        return
            ByteBuffer.wrap(file.readBytes())
            .order(ByteOrder.LITTLE_ENDIAN);
    }
}
