/*
 * Splits a GLB byte buffer into its JSON and binary chunks for the subclasses. readGlbChunks
 * checks the 12-byte header of magic, version and total length, then walks the chunks up to that
 * length. It parses the JSON chunk and returns it, and copies the binary chunk into the task's
 * ResourceContext, where the later material or model readers can reach it.
 */
package app.loader;

import app.util.MiscUtils;
import app.data.AssetData;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import json.Expressions;
import json.JsonObject;
import params.ResourceContext;
import scene.Scene;
import task.AssetLoadTask;

/**
 * Base of the loaders reading GLB files: splits the file into its JSON and binary chunks.
 */
public abstract class GlbBaseLoader<GraphicClass extends AssetData> extends
        Errors<ByteBuffer, Scene, GraphicClass, ResourceContext<GraphicClass>> {

  public GlbBaseLoader(ModelDecoder<Scene, ? extends GraphicClass> loader) {
    super(loader);
  }

  public JsonObject readGlbChunks(AssetLoadTask<ByteBuffer> task) {
    JsonObject json = null;
    // read GLTF header
        /*
        header chunk structure :
          [magic, version, total_length, chunk1_length, chunk1_type chunk1_data]
        */
    // check magic number
    final int magic = task.content.getInt(0);
    // The buffer is rejected unless its first int is the GLB magic number, and then unless the
    // version is exactly 2.
    if (magic != 0x46546C67) {
      throw new Errors.ParseException2(GlbBaseLoader.class,
          "The file : " + task.fileName + " is not a GLB file");
    }
    final int version = task.content.getInt(4);
    if (version != 2) {
      throw new Errors.ParseException2(GlbBaseLoader.class,
          "The version of " + task.fileName + " is not yet supported");
    }
    final int totalLength = task.content.getInt(8);
    // read the chunks one after another
    int ptr = 12;
    // Each chunk is length, type and data, so ptr advances by 8 + length; e.g. a 100-byte chunk at
    // 12 puts the next one at 120.
    while (ptr < totalLength) {
      final int chunkLength = task.content.getInt(ptr);
      final int chunkType = task.content.getInt(ptr + 4);
      int chunkDataPtr = ptr + 8;
      if (chunkType == 0x4E4F534A) {
        // Decodes chunkLength bytes straight from the backing array, so the buffer must be
        // array-backed.
        json =
            Expressions.parse(new String(task.content.array(), chunkDataPtr, chunkLength,
                StandardCharsets.UTF_8)).asObject();
      } else if (chunkType == 0x004E4942) {
        ((ResourceContext) task.params).binaryData = new byte[chunkLength];
        task.content.position(chunkDataPtr);
        task.content.get(((ResourceContext) task.params).binaryData, 0, chunkLength);
      } else {
        // Any other chunk type is only logged and skipped.
        MiscUtils.logDebug(
            "GLBModelREader: The " + task.content.getInt(ptr + 4) + " case is not supported yet");
      }
      ptr += 8 + chunkLength;
    }
    // Null when no JSON chunk was found.
    return json;
  }
}
