/*
 * Holds one glTF-style buffer view: the backing buffer chosen by index from the given list, plus a
 * byte offset, length and stride. Each missing field defaults to 0, and AccessorReader treats a
 * stride of 0 as tightly packed.
 */
package loader.model;

import collection.ArrayList2;
import java.nio.ByteBuffer;
import json.JsonObject;
import json.JsonValue;

/** View struct */
public class BufferView
 {

  public ByteBuffer buffer;

  public int byteOffset, byteLength, byteStride;

  public BufferView(JsonObject jsonView, ArrayList2<ByteBuffer> buffers)
   {
    JsonValue indexJSON = jsonView.getValue("buffer");
    int index = indexJSON != null ? indexJSON.asInt() : 0;
    buffer = buffers.get(index);
    JsonValue offsetJSON = jsonView.getValue("byteOffset");
    byteOffset = offsetJSON != null ? offsetJSON.asInt() : 0;
    JsonValue lengthJSON = jsonView.getValue("byteLength");
    byteLength = lengthJSON != null ? lengthJSON.asInt() : 0;
    JsonValue strideJSON = jsonView.getValue("byteStride");
    byteStride = strideJSON != null ? strideJSON.asInt() : 0;

    }
  }
