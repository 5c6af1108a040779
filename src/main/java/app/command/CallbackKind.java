/*
 * Packs many small callbacks into one class, so one instance can serve as loader factory, mapper,
 * filter, converter, decoder or buffer reader. Only createLoader and apply switch on kind;
 * subscribe, read, decode and matches act the same for every kind. The thirteen KIND constants are
 * shared instances for kinds 0 to 12.
 */
package app.command;

import loader.model.AccessorReader;
import app.asset.ExpressionLoader;
import app.asset.MirrorLoader;
import app.asset.ParserLoader;
import app.command2.ModelSceneLoader;
import app.convert.NodeConverter;
import app.data.AssetData;
import app.error.Converters;
import app.filter.RequestFilters;
import app.func.Filtering;
import app.func.Mapping;
import app.gfx.AssetLoader;
import app.loader.AnchorModelLoader;
import app.loader.ModelDecoder;
import app.modeldata.ModelData;
import app.reactive.Converter;
import app.reactive.Disposable2;
import app.reactive.Emitter;
import java.lang.ref.Reference;
import app.registry.LoaderRegistry;
import app.request.Requests;
import model.Node;
import app.scene4.ItemUpdate;
import app.shader.ShaderLoader;
import app.textures.TextureLoader;
import collections.JsonNode;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import java.nio.ByteBuffer;

/**
 * Several small callbacks in one class; {@link #kind} selects the behaviour.
 */
public final class CallbackKind implements Converter, Mapping.Mapper, Filtering.Filter, LoaderRegistry.LoaderFactory, ModelDecoder, AccessorReader.ComponentReader {
    public static final CallbackKind KIND_0 = new CallbackKind(0);
    public static final CallbackKind KIND_1 = new CallbackKind(1);
    public static final CallbackKind KIND_2 = new CallbackKind(2);
    public static final CallbackKind KIND_3 = new CallbackKind(3);
    public static final CallbackKind KIND_4 = new CallbackKind(4);
    public static final CallbackKind KIND_5 = new CallbackKind(5);
    public static final CallbackKind KIND_6 = new CallbackKind(6);
    public static final CallbackKind KIND_7 = new CallbackKind(7);
    public static final CallbackKind KIND_8 = new CallbackKind(8);
    public static final CallbackKind KIND_9 = new CallbackKind(9);
    public static final CallbackKind KIND_10 = new CallbackKind(10);
    public static final CallbackKind KIND_11 = new CallbackKind(11);
    public static final CallbackKind KIND_12 = new CallbackKind(12);
    public final int kind;

    public CallbackKind( final int kind )
    {
        this.kind = kind;
    }

    /**
     * Kinds 3 to 6 pick the mirror, parser, texture and shader loaders; every other kind, such as
     * 0 or 12, yields an ExpressionLoader. The enabled flag reaches each constructor unchanged.
     */
    @Override public SynchronousAssetLoader createLoader( final FileHandleResolver resolver, final boolean enabled )
    {
        switch (this.kind)
        {
        case 3:
            return new MirrorLoader( resolver, enabled );
        case 4:
            return new ParserLoader( resolver, enabled );
        case 5:
            return new TextureLoader( resolver, enabled );
        case 6:
            return new ShaderLoader( resolver, enabled );
        default:
            return new ExpressionLoader( resolver, enabled );
        }
    }

    /**
     * Kind 1 maps a JsonNode to its room entry, kind 8 takes an ItemUpdate's item and kind 9
     * converts a Reference; any other kind treats the input as a Node, so the input type must
     * match the kind or the cast fails.
     */
    @Override public Object apply( final Object input )
    {
        switch (this.kind)
        {
        case 1:
            return ModelSceneLoader.roomOfEntry((JsonNode)input);
        case 8:
            return ((ItemUpdate)input).item();
        case 9:
            return Converters.convert((Reference)input);
        default:
            return NodeConverter.convert((Node)input);
        }
    }

    /**
     * Commands.subscribe wraps the emitter in a kind 0 SubscriberAdapter on the PoiFocus event bus
     * and returns a kind 0 Disposer.
     */
    @Override public Disposable2 subscribe( final Emitter subscriber )
    {
        return Commands.subscribe(subscriber);
    }

    /**
     * Reads a 32-bit int at the absolute offset without moving the buffer position, in the
     * buffer's own byte order, e.g. little-endian for buffers from ByteBufferLoader.
     */
    @Override public Number read( final ByteBuffer buffer, final int offset )
    {
        return buffer.getInt(offset);
    }

    @Override public AssetData decode( final Object input, final AssetLoader assetLoader )
    {
        return AnchorModelLoader.identity((ModelData)input, assetLoader);
    }

    @Override public boolean matches( final Object input )
    {
        return RequestFilters.isValid((Requests.RequestEntry)input);
    }

}
