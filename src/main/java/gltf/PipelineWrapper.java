/*
 * Builds one reader per glTF accessor index from a model's JSON and its binary data. Buffer views
 * are read first. Every mesh primitive with the Draco extension is then decoded, once per buffer
 * view, and its attribute and index readers are stored under the accessor indices the primitive
 * names. The native decoded data is released in a finally block, so it is freed even when parsing
 * throws. Any accessor index still missing from the map is then read straight from its buffer
 * view, so the map covers every accessor once the constructor returns.
 */
package gltf;

import collection.ArrayList2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import loader.model.AccessorReader;
import loader.model.BufferView;
import loader.model.DracoDecoder;
import params.ResourceContext;

/**
 * The accessors of a glTF file, by accessor index ({@link #target}), read from its binary chunk:
 * those of Draco-compressed primitives from their decoded data, the others from their buffer views.
 * (Kind 10 of the R8-merged render layer app.render.PipelineWrapper, which holds the same table
 * untyped.)
 */
public class PipelineWrapper {
    /**
     * A Draco accessor can map to null when decoding gave nothing. containsKey still finds the
     * key, so the buffer-view fallback below leaves that null in place.
     */
    public final HashMap<Integer, AccessorReader<? extends Number>> target = new HashMap<>();

    public PipelineWrapper(JsonObject json, ResourceContext resources) {
        JsonArray buffers = json.get("buffers").asArray();
        ArrayList2<ByteBuffer> byteBuffers = new ArrayList2<>(buffers.size());
        // The list is sized for every declared buffer but holds only the binary data, wrapped
        // little-endian because glTF stores its binary values in that order.
        byteBuffers.add(ByteBuffer.wrap(resources.binaryData).order(ByteOrder.LITTLE_ENDIAN));

        JsonArray bufferViews = json.get("bufferViews").asArray();
        ArrayList2<BufferView> bufferViewsList = new ArrayList2<>(bufferViews.size());
        for (JsonValue jsonValue : bufferViews) {
            bufferViewsList.add(new BufferView(jsonValue.asObject(), byteBuffers));
        }
        // One decoder per Draco-compressed buffer view
        HashMap<Integer, DracoDecoder> decoders = new HashMap<>();
        JsonArray accessorsArray = json.get("accessors").asArray();

        try {
        for (JsonValue mesh : json.get("meshes").asArray()) {
            for (JsonValue primitive : mesh.asObject().get("primitives").asArray()) {
                JsonValue extensions = primitive.asObject().get("extensions");
                if (extensions == null) {
                    continue;
                }
                JsonValue dracoExt = extensions.asObject().get("KHR_draco_mesh_compression");
                if (dracoExt == null) {
                    continue;
                }
                JsonValue bufferViewIdx = dracoExt.asObject().get("bufferView");
                // When the extension names no buffer view, view 0 is used.
                int idx = (bufferViewIdx != null) ? bufferViewIdx.asInt() : 0;
                // Decoders are cached by buffer view, so primitives that share compressed data
                // decode it once and release it once.
                DracoDecoder decoder = decoders.get(idx);
                if (decoder == null) {
                    decoder = new DracoDecoder(bufferViewsList.get(idx));
                    decoders.put(idx, decoder);
                }
                // The Draco attribute ids, by attribute name
                JsonObject attrs = dracoExt.asObject().get("attributes").asObject();
                int attrCount = attrs.size();
                int[] attrIds = new int[attrCount];
                String[] names = new String[attrCount];
                for (int i = 0; i < attrCount; i++) {
                    String key = attrs.keys.get(i);
                    // A Draco attribute with no integer id gets 0.
                    attrIds[i] = attrs.getInt(key, 0);
                    names[i] = key;
                }

                JsonObject primitiveAttributes = primitive.asObject().get("attributes").asObject();
                for (int i = 0; i < attrCount; i++) {
                    int accessorIdx = primitiveAttributes.getInt(names[i], -1);
                    JsonObject accessor = accessorsArray.get(accessorIdx).asObject();
                    int attributeId = attrIds[i];

                    JsonValue countVal = accessor.get("count");
                    int count = (countVal != null) ? countVal.asInt() : 0;
                    JsonValue typeVal = accessor.get("type");
                    String type = (typeVal != null) ? typeVal.asString() : "";
                    // Number of components per element
                    int components;
                    switch (type) {
                        case "VEC2":
                            components = 2;
                            break;
                        case "VEC3":
                            components = 3;
                            break;
                        case "VEC4":
                            components = 4;
                            break;
                        case "SCALAR":
                        default:
                            components = 1;
                            break;
                    }
                    // This keeps count * components within int range before the multiplication.
                    // For example, a VEC3 accessor with a count above 715827882 throws here
                    // instead of overflowing.
                    if (count < 0 || count > Integer.MAX_VALUE / components) {
                        throw new IllegalArgumentException("Invalid accessor count: " + count);
                    }
                    // Asks the native decoder for count * components floats of the attribute,
                    // element after element.
                    float[] values = DracoDecoder.jni.getFloatAttribute(decoder.handle, attributeId, count * components);

                    AccessorReader<Float> reader = null;
                    // The reader stays null when the decoder returned no array or the attribute id
                    // is -1.
                    if (values != null && attributeId != -1) {
                        ArrayList2<Float> floats = new ArrayList2<>(values.length);
                        for (float value : values) {
                            // The floats are copied into a boxed list, so the reader does not
                            // depend on the native data freed in the finally block.
                            floats.add(value);
                        }
                        reader = new AccessorReader<>(components, floats);
                    }
                    target.put(accessorIdx, reader);
                }
                JsonValue indicesVal = primitive.asObject().get("indices");
                if (indicesVal == null) {
                    continue;
                }
                int accessorIndex = indicesVal.asInt();
                JsonObject indexAccessor = accessorsArray.get(accessorIndex).asObject();
                JsonValue indexCountVal = indexAccessor.get("count");
                int indexCount = (indexCountVal != null) ? indexCountVal.asInt() : 0;
                if (indexCount < 0) {
                    throw new IllegalArgumentException("Invalid accessor count: " + indexCount);
                }
                // Indices are read from the decoder handle with only a count, unlike attributes,
                // which also name an id.
                int[] indices = DracoDecoder.jni.getIntAttribute(decoder.handle, indexCount);

                AccessorReader<Integer> indexReader = null;
                if (indices != null) {
                    ArrayList2<Integer> ints = new ArrayList2<>(indices.length);
                    for (int index : indices) {
                        ints.add(index);
                    }
                    indexReader = new AccessorReader<>(1, ints);
                }
                target.put(accessorIndex, indexReader);
            }
        }
        } finally {
        // Release the native decoded data
        for (DracoDecoder dracoDecoder : decoders.values()) {
            // Each cached decoder is released here, whether the loop above finished or threw.
            DracoDecoder.jni.deleteDracoData(dracoDecoder.handle);
        }
        }
        // Accessors not produced by Draco are read directly from their buffer views
        for (int index = 0; index < accessorsArray.size(); index++) {
            if (!target.containsKey(index)) {
                target.put(index, new AccessorReader<>(accessorsArray.get(index).asObject(), bufferViewsList));
            }
        }
    }
}
