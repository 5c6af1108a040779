/*
 * Loads a LoadedModel from a text file that declares no dependencies: the file is read as a string
 * and parsed into a JSON object, from which the codec reads content and settings that are combined
 * with a load task describing the request.
 */
package app.asset;

import app.codec.Codec;
import app.expression.LoadedModel;
import json.Expressions;
import json.JsonObject;
import task.AssetLoadTask;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class ExpressionLoader extends SynchronousAssetLoader
{
    public final boolean enabled;
    public final Codec codec;

    public ExpressionLoader( final FileHandleResolver resolver, final boolean enabled )
    {
        super(resolver);
        this.enabled = enabled;
        this.codec = new Codec(1);
    }

    @Override
    public Array getDependencies( final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        return null;
    }

    @Override
    public Object load( final AssetManager manager, final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        // parameters must be a LoaderParams; its payload goes into the task together with the raw
        // text and the enabled flag.
        final LoaderParams loaderParams = (LoaderParams)parameters;
        final String content = file.readString();
        final AssetLoadTask task = new AssetLoadTask<>( name, loaderParams.payload, content, LoadedModel.class, this.enabled );
        final Codec codec = this.codec;
        final JsonObject json = Expressions.parse(content).toJsonObject();
        return new LoadedModel(task, codec.readContent(json), codec.readSettings(json));
    }
}
