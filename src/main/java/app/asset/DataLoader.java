/*
 * Runs a two-phase load for libGDX's AssetManager. getDependencies resolves the params, turns the
 * file into an input through the subclass's parseInput, has the Errors parser build intermediate
 * data, caches it by asset name and returns the descriptors that data needs; load later removes
 * that entry and has the parser's decoder turn it into the final AssetData. The cache is the only
 * state shared by the two phases, so load for a name returns null unless getDependencies ran for
 * that name first.
 */
package app.asset;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import app.assets.AssetManagerLoader;
import app.data.AssetData;
import app.gfx.ColorValue;
import app.loader.Errors;
import gltf.MaterialDef;
import scene.SceneSpec;
import app.params.AssetParams;
import params.DescriptorParams;
import scene.Scene;
import materials.Material2;
import task.AssetLoadTask;

public abstract class DataLoader<DataType extends AssetData, InnerData, DataInput, P extends AssetParams<DataType>>
    extends SynchronousAssetLoader
{
    public final Class<DataType> dataType;
    public final boolean cacheable;
    public final Errors<DataInput, InnerData, DataType, P> parser;
    /**
     * An entry lives from getDependencies until load for the same name removes it; each read and
     * write locks on the map itself.
     */
    public final HashMap<String, InnerData> cache = new HashMap<String, InnerData>();
    public final P defaultParams;

    public DataLoader( final FileHandleResolver resolver, final Class<DataType> dataType, final Errors<DataInput, InnerData, DataType, P> parser, final P defaultParams, final boolean cacheable )
    {
        super(resolver);

        this.dataType = dataType;
        this.cacheable = cacheable;

        this.parser = parser;
        this.defaultParams = defaultParams;
    }

    public abstract Array<AssetDescriptor> createDescriptors( InnerData data, boolean forceResolvedPath );

    public abstract DataInput parseInput( FileHandle file, P params );

    /**
     * Routes the raw libGDX signature to the typed overload, so parameters must be null or a
     * LoaderParams.
     */
    @Override
    public Array getDependencies( final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        return this.getDependencies(name, file, (LoaderParams<DataType, P>)parameters);
    }

    @Override
    public Object load( final AssetManager manager, final String name, final FileHandle file, final AssetLoaderParameters parameters )
    {
        return this.takeParsedData(manager, name);
    }

    /**
     * Get and remove happen under one lock, so each cached entry is decoded at most once; a
     * repeated call for a name, or a name whose parse gave null, returns null.
     */
    public final AssetData takeParsedData( final AssetManager manager, final String name )
    {
        InnerData data;
        synchronized (this.cache)
        {
            data = this.cache.get(name);
            this.cache.remove(name);
        }
        AssetData descriptorData = null;
        if (data != null)
        {
            final Errors<DataInput, InnerData, DataType, P> parser = this.parser;
            final AssetManagerLoader loader = new AssetManagerLoader(manager);
            descriptorData = parser.decoder.decode(data, loader);
        }

        return descriptorData;
    }

    /**
     * With no params or no payload, defaultParams is used and its path is cleared first. Any
     * params whose path is null or empty then get the file's directory, e.g. models/chair.gltf
     * gives the path models.
     */
    public final Array<AssetDescriptor> getDependencies( final String name, final FileHandle location, final LoaderParams<DataType, P> parameters )
    {
        P params;
        if ((parameters == null) || ((params = parameters.payload) == null))
        {
            params = this.defaultParams;
            params.path = null;
        }
        final String path = params.path;
        if ((path == null) || (path.isEmpty()))
        {
            params.path = location.parent().path();
        }

        final DataInput input = this.parseInput(location, params);
        final AssetLoadTask<DataInput> task = new AssetLoadTask<>(name, params, input, this.dataType, this.cacheable);
        // A null result is still cached, which makes load return null and this method return an
        // empty array.
        final InnerData data = this.parser.load(task);

        synchronized( this.cache )
        {
            this.cache.put(name, data);
        }

        Array<AssetDescriptor> descs;
        if (data != null)
        {
            // Internal file handles ask the dependent descriptors for resolved paths; for scenes
            // this sets the internal flag of simple texture descriptors.
            descs = this.createDescriptors(data, location.type() == Files.FileType.Internal);
        }
        else
        {
            descs = new Array<AssetDescriptor>();
        }

        return descs;
    }

    public static abstract class SceneDescriptorLoader<DataType extends AssetData, DataInput, P extends AssetParams<DataType>>
        extends DataLoader
    {
        public SceneDescriptorLoader( final FileHandleResolver resolver, final Class dataType, final Errors parser, final AssetParams defaultParams, final boolean cacheable )
        {
            super(resolver, dataType, parser, defaultParams, cacheable);
        }

        @Override
        public Array createDescriptors( final Object data, final boolean forceResolvedPath )
        {
            return this.collectDescriptors((Scene)data, forceResolvedPath);
        }

        /**
         * Only FieldEntry properties produce descriptors, and each value is read as a MaterialDef
         * for its uri. A value that is also a SceneSpec passes its sampler settings along; any
         * other gets a simple descriptor. Example: two materials with one FieldEntry each give two
         * descriptors, in material order.
         */
        public Array<AssetDescriptor> collectDescriptors( final Scene scene, final boolean forceResolvedPath )
        {
            final Array<AssetDescriptor> descs = new Array<AssetDescriptor>();

            for (final Material2 material : scene.materials)
            {
                for (final Material2.MaterialProperty property : material.properties.values())
                {
                    if ((property instanceof Material2.FieldEntry))
                    {
                        final Object value = ((Material2.FieldEntry)property).value;
                        if ((value instanceof SceneSpec))
                        {
                            final SceneSpec textureSpec = (SceneSpec)value;
                            final AssetDescriptor<ColorValue> descriptor = createDescriptor(((MaterialDef)value).uri, textureSpec);
                            descs.add(descriptor);
                        }
                        else
                        {
                            final AssetDescriptor<ColorValue> descriptor = createSimpleDescriptor(((MaterialDef)value).uri, forceResolvedPath);
                            descs.add(descriptor);
                        }
                    }
                }
            }

            return descs;
        }

        /**
         * Re-declared with raw types; both overrides run the same inherited two-phase logic.
         */
        @Override
        public Array getDependencies( final String name, final FileHandle file, final AssetLoaderParameters parameters )
        {
            return this.getDependencies(name, file, (LoaderParams)parameters);
        }

        @Override
        public Object load( final AssetManager manager, final String name, final FileHandle file, final AssetLoaderParameters parameters )
        {
            return this.takeParsedData(manager, name);
        }
    }

    /**
     * Copies the spec's min and mag filters, maps its S and T wrap modes to U and V, marks the
     * path resolved and keeps the spec as the embedded value.
     */
    public static AssetDescriptor<ColorValue> createDescriptor( final String path, final SceneSpec textureSpec )
    {
        final DescriptorParams textures = new DescriptorParams();
        textures.minFilter = textureSpec.minFilter;
        textures.magFilter = textureSpec.magFilter;
        textures.wrapU = textureSpec.wrapS;
        textures.wrapV = textureSpec.wrapT;
        textures.resolved = true;
        textures.embedded = textureSpec;
        return new AssetDescriptor<ColorValue>(path, ColorValue.class, new LoaderParams(textures));
    }

    /**
     * Only the internal flag is set; every other DescriptorParams field keeps its default.
     */
    public static AssetDescriptor<ColorValue> createSimpleDescriptor( final String path, final boolean forceResolvedPath )
    {
        final DescriptorParams textures = new DescriptorParams();
        textures.internal = forceResolvedPath;
        return new AssetDescriptor<ColorValue>(path, ColorValue.class, new LoaderParams(textures));
    }
}
