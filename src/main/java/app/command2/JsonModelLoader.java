/*
 * Loads models whose paths are strings and whose data comes from memory rather than from files on
 * disk. The extension of the normalised path selects a ContentReader from the shared static
 * registry. The reader's result becomes the data of an AssetLoadTask typed as ContentData, used by
 * both createRoom and createItem, which otherwise match the file-based loader: room or plain
 * variant, one component per attribute, then the model asset. Anchors are loaded under a generated
 * name, and material requests carry the raw content as MaterialContent.
 */
package app.command2;

import app.asset.AssetDescriptor;
import task.AssetLoadTask;
import app.asset.AssetRequest;
import app.component.ModelComponent;
import app.component.ModelComponents;
import app.content.ContentData;
import components.Attribute2;
import components.ComponentRegistry;
import app.entity.Entity;
import components.LayoutContext;
import app.material.MaterialContent;
import app.model.ModelHandle;
import app.modeldata.ModelData;
import app.room.RoomFurniture;
import app.room.RoomItemUpdate;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import app.params.AssetParams;
import asset.AssetResolver;
import app.source.ResettableResource;
import params.ResourceContext;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.regex.Matcher;

public class JsonModelLoader extends ModelSceneLoader<String> {

    public JsonModelLoader() {
        this.description = "CmdLoadJson";
    }

    @Override
    public Furniture2 createRoom(final Model3D<? extends String> modelParam) {


        // The path must be non-null here, unlike in createItem and createMaterial. The extension
        // used for the reader lookup is taken from this normalised path.
        final String modelPath =
                modelParam
                        .path
                        .replaceAll(Matcher.quoteReplacement(File.separator), "/");
        final AssetParams cacheEntry  = modelParam
                .assetParams;
        // The extension picks the reader. For "models/chair.glb" the extension is ".glb", which
        // maps to G3djContentReader.binary, so data is a little-endian ByteBuffer over the
        // ResourceContext bytes.
        final Object data = registry.readContent(modelPath, modelParam);
        final AssetLoadTask modelAssetDesc =
                new AssetLoadTask<>(modelPath, cacheEntry, data, ContentData.class, false);
        Furniture2 model;

        if (modelParam.isRoom) {

            model = new RoomFurniture(null, modelParam.id, modelParam.transform,modelParam.options, new ModelHandle(modelParam));
        } else {

            model = new Furniture2(null, modelParam.id, modelParam.transform, modelParam.options, new ModelHandle(modelParam));
        }

        for (final Attribute2.AttributeValue attrValue : modelParam.getAttributes()) {
            ComponentRegistry.addComponent(model, attrValue);
        }

        model.setModelSafely(modelAssetDesc);
        return model;
    }

    @Override
    public ModelData createPlacement(
            final LayoutContext entity, final Model3D<? extends String> modelParam) {
        ModelData overrideModel;
        // Unlike the file loader, only null is checked here, so an empty anchor string is still
        // loaded.
        if (modelParam.anchor != null) {
            // Produces "anchor_file" followed by the current millisecond count, so two calls in
            // the same millisecond give the same name.
            final String overrideModelPath =  TimestampUtils.appendTimestamp(new StringBuilder("anchor").append("_file"));
            overrideModel =
                    ((ModelComponent) ((Entity) entity).getComponent(ModelComponents.MODEL))
                            .load(ModelData.class , new AssetLoadTask<>(overrideModelPath, null, (String) modelParam.anchor, ModelData.class, false));
        } else {
            overrideModel = new ModelData(new AssetDescriptor("", ModelData.class, false));
        }
        return overrideModel;
    }

    @Override
    public AssetRequest createMaterial(final Model3D<? extends String> modelParam) {
        // A null path is kept as null, which makes the material request null as well.
        String materialPath =
                modelParam.path != null
                        ?  modelParam
                        .path.replaceAll(Matcher.quoteReplacement(File.separator), "/")
                        :  modelParam.path;

        AssetLoadTask materialRequest =
                materialPath != null
                        ?  new AssetLoadTask<>(materialPath,modelParam.assetParams,
                        modelParam.content, MaterialContent.class, false)
                        : null;
        return materialRequest;
    }

    @Override
    public ItemUpdate createItem(
            final Model3D<? extends String> modelParam, final Furniture2 parentFurniture2) {
        ItemUpdate update;
        if (modelParam.isRoom) {
            update = RoomItemUpdate.create(parentFurniture2, modelParam.id, modelParam.origin, modelParam.transform, modelParam.options);
        } else {
            update = new ItemUpdate(parentFurniture2, modelParam.id, modelParam.origin, modelParam.transform, modelParam.options);
        }
        for (final Attribute2.AttributeValue attrValue : modelParam.getAttributes()) {
            ComponentRegistry.addComponent(update, attrValue);
        }

        // The model asset is attached only for a non-empty path, so an item without a path keeps
        // just its attributes.
        if (modelParam.path != null && !modelParam.path.isEmpty()) {

            final String modelPath = modelParam.path.replaceAll(Matcher.quoteReplacement(File.separator), "/");
            final AssetParams cacheEntry  = modelParam
                    .assetParams;
            final Object data = registry.readContent(modelPath, modelParam);
            final AssetLoadTask modelAsset =
                    new AssetLoadTask<>(modelPath, cacheEntry ,data, ContentData.class, false);
            update.setModelSafely(modelAsset);
        }

        return update;
    }

    /**
     * A single registry shared by every JsonModelLoader and read by both createRoom and
     * createItem.
     */
    public static final ExtensionRegistry registry = new ExtensionRegistry();

    public static final class ExtensionRegistry {
        /**
         * Keys include the leading dot and are matched case-sensitively, so ".GLB" finds no
         * reader.
         */
        public final HashMap<String, ContentReader<?>> loaders = new HashMap<>();

        // Init the registry with the 7 file types and their respective files reader.
        public ExtensionRegistry() {
            loaders.put(".g3dj", G3djContentReader.raw);
            loaders.put(".gltf", GltfContentReader.raw);
            loaders.put(".obj", ObjContentReader.raw);
            loaders.put(".glb", G3djContentReader.binary);
            loaders.put(".3dx", GltfContentReader.binary);
            loaders.put(".bm3", ObjContentReader.binary);
            loaders.put(".i3db", G3djContentReader.buffered);
        }

        // Actual methods for reading the various content types.

        @SuppressWarnings("unchecked")
        public Object readContent(final String path,  final Model3D<? extends String> cacheEntry ) {
            // Takes everything from the last dot, for example "a/b.obj" gives ".obj". A path with
            // no dot makes substring(-1) throw StringIndexOutOfBoundsException. An extension
            // missing from the map makes get return null, so the read call fails with a
            // NullPointerException.
            final String ext = path.substring(path.lastIndexOf('.'));
            Object content = loaders.get(ext).read((Model3D<String>) cacheEntry);
            return content;
        }

        // I3DB
        public static Object resetAndGetBytes(final Model3D cacheEntry) {
            ((ResettableResource) cacheEntry.assetParams).buffer.reset();
            // The asset params must be a ResettableResource. The same buffer object is reset and
            // then returned.
            return ((ResettableResource) cacheEntry.assetParams).buffer;
        }

        // 3DX
        public static Object getEntryBytes(final Model3D cacheEntry) {
            // Used by the binary glTF reader; the asset params must be an AssetResolver.
            return ((AssetResolver) cacheEntry.assetParams).content;
        }

        // BM3
        public static Object getFileBytes(final Model3D cacheEntry) {
            // Has the same body as getEntryBytes and is used by the binary OBJ reader.
            return ((AssetResolver) cacheEntry.assetParams).content;
        }

        // GLB
        public static Object toByteBuffer(final Model3D cacheEntry) {
            // ByteBuffer.wrap shares the params' byte array without copying it, and the order is
            // set to little-endian. The params must be a ResourceContext.
            return ByteBuffer.wrap(((ResourceContext) cacheEntry.assetParams).bytes)
                    .order(ByteOrder.LITTLE_ENDIAN);
        }

        @FunctionalInterface
        public interface ContentReader<FileContent> {
            FileContent read(Model3D<String> cacheEntry);
        }
    }
}
