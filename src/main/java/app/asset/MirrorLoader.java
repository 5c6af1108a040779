/*
 * Loads a named ShapeGroup from a JSON text file that declares no dependencies. The codec reads a
 * name and a geometry string; a ShapeParser reading that string through a ShapeLexer writes shapes
 * into a ShapeCollector, every point's y is negated, and the first shape becomes the group's
 * points, alongside a load task for the request.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import app.codec.Codec;
import app.geometry.ShapeGroup;
import json.Expressions;
import json.JsonObject;
import app.params.AssetParams;
import app.geometry.FloatPoint;
import app.shape.ShapeCollector;
import app.shape.ShapeLexer;
import app.shape.ShapeParser;
import task.AssetLoadTask;
import collection.ArrayList2;

public class MirrorLoader extends SynchronousAssetLoader
{
    public final boolean reloadable;
    public final Codec codec;

    public MirrorLoader( final FileHandleResolver resolver, final boolean reloadable )
    {
        super(resolver);
        this.reloadable = reloadable;
        this.codec = new Codec(2);
    }

    @Override
    public Array getDependencies( final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        return null;
    }

    @Override
    public Object load( final AssetManager manager, final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        final LoaderParams loaderParams = (LoaderParams)parameters;
        final Codec codec = this.codec;
        final AssetParams params = loaderParams.payload;
        final String content = file.readString();
        final AssetLoadTask task = new AssetLoadTask<>( name, params, content, ShapeGroup.class, this.reloadable);
        final JsonObject json = Expressions.parse(content).toJsonObject();
        final String shapeName = codec.readName(json);
        final String geometry = codec.readGeometry(json);
        final ShapeParser parser = new ShapeParser();
        final ShapeCollector collector = new ShapeCollector();
        // The collector must be attached before parse, since parsed shapes land there.
        parser.collector = collector;
        try
        {
            // Building the source and parsing both sit inside the try, so an IOException from
            // either reaches reportError.
            parser.source = new ShapeLexer.StringSource(geometry);
            parser.parse();
        }
        catch (final IOException e)
        {
            // reportError does not return.
            parser.reportError(e.getMessage());
        }
        // Mirror every parsed point by negating its y coordinate.
        for (final ArrayList2<FloatPoint> shape : collector.shapes)
        {
            // Points are changed in place, e.g. (2, 3) becomes (2, -3).
            for (final FloatPoint point : shape)
            {
                point.y = -point.y;
            }
        }
        // Only the first collected shape is returned; any further shapes are mirrored but not
        // kept.
        final ArrayList2<FloatPoint> points = collector.shapes.get(0);
        return new ShapeGroup(task, shapeName, points);
    }
}
