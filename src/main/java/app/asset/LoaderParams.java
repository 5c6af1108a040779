/*
 * Wraps an AssetParams payload in libGDX loader parameters so it can travel inside an
 * AssetDescriptor to a loader.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetLoaderParameters;

import app.params.AssetParams;

public class LoaderParams<DataType, P extends AssetParams<DataType>>
    extends AssetLoaderParameters<DataType>
{
    public final P payload;

    public LoaderParams( final P payload )
    {
        this.payload = payload;
    }
}
