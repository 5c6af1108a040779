/*
 * Reads a glTF-style accessor into a flat list of numbers, with componentCount values per element.
 * The JSON constructor resolves the buffer view and adds the accessor's byteOffset to the view's.
 * It maps the type name to a component count and the componentType code to a reader and a byte
 * width, and then readValues walks the buffer. The other constructor wraps values that are already
 * read.
 */
package loader.model;

import collection.ArrayList2;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import json.JsonObject;
import json.JsonValue;

/** Reads the values of an accessor */
public class AccessorReader<T extends Number>
 {

  public static final ComponentReader<Float>   FLOAT_READER =
    (buf, ind) -> buf.getFloat(ind);

  public static final ComponentReader<Integer> UINT_READER  =
    (buf, ind) -> buf.getInt(ind);

  public static final ComponentReader<Integer> SHORT_READER =
    (buf, ind) -> (int) buf.getShort(ind);

  public static final ComponentReader<Integer> BYTE_READER  =
    (buf, ind) -> (int) buf.get(ind);

  /** The short at the absolute byte position index of buf (the buffer's position is not moved). */
  public static Integer readShort(ByteBuffer buf, int index)
   {
    return (int) buf.getShort(index);
    }

  /** The byte at the absolute byte position index of buf (the buffer's position is not moved). */
  public static Integer readByte(ByteBuffer buf, int index)
   {
    return (int) buf.get(index);
    }

  public final ArrayList2<? extends Number> values;

  public final int componentCount;

  public AccessorReader(int componentCount, ArrayList2<? extends Number> values)
   {
    this.values = values;
    this.componentCount = componentCount;
    }

  public AccessorReader(JsonObject accessor, ArrayList2<BufferView> views)
   {
    // Missing fields fall back to defaults: componentType 0 ends in the float reader, a missing
    // bufferView uses view 0, a missing type counts as VEC3, and an unknown type name counts as
    // one component.
    JsonValue typeJSON = accessor.getValue("componentType");
    int componentType = typeJSON != null ? typeJSON.asInt() : 0;
    JsonValue viewJSON = accessor.getValue("bufferView");
    BufferView view = views.get(viewJSON != null ? viewJSON.asInt() : 0);
    JsonValue offsetJSON = accessor.getValue("byteOffset");
    int offset = offsetJSON != null ? offsetJSON.asInt() : 0;
    JsonValue numJSON = accessor.getValue("count");
    int num = numJSON != null ? numJSON.asInt() : 0;
    JsonValue typeName = accessor.getValue("type");
    String type = typeName != null ? typeName.asString() : "VEC3";
    switch (type)
     {
      case "SCALAR": componentCount = 1; break;
      case "VEC2": componentCount = 2; break;
      case "VEC3": componentCount = 3; break;
      case "VEC4": componentCount = 4; break;
      default: componentCount = 1; break;
      }
    offset += view.byteOffset;
    switch (componentType)
     {
      case 5120: // BYTE
        this.values = readValues(BYTE_READER, view, num, 1, offset); break;
      // Unsigned types drop the sign the signed getters give, so a byte of 200 stays 200.
      case 5121: // UNSIGNED_BYTE
        this.values = readValues((buf, ind) -> buf.get(ind) & 0xFF, view, num, 1, offset); break;
      case 5122: // SHORT
        this.values = readValues(SHORT_READER, view, num, 2, offset); break;
      case 5123: // UNSIGNED_SHORT
        this.values = readValues((buf, ind) -> buf.getShort(ind) & 0xFFFF, view, num, 2, offset); break;
      case 5125: // UNSIGNED_INT
        this.values = readValues(UINT_READER, view, num, 4, offset); break;
      default:
        this.values = readValues(FLOAT_READER, view, num, 4, offset); break;
      }

    }

  //-- Modes --

  public interface ComponentReader<DataOutput extends Number>
   {
    DataOutput read(ByteBuffer buf, int index);
    }

  //-- Internals --

  public final <Data extends Number> ArrayList2<Data> readValues
   (
    ComponentReader<Data> reader,
    BufferView view,
    int count,
    int stride,
    int indOffset
   )
   {

    // stride here is the byte width of one component. A view byteStride of 0 means tightly packed
    // elements, so VEC3 floats step 3 * 4 = 12 bytes.
    int byteStride = view.byteStride == 0 ? componentCount * stride : view.byteStride;
    int compOffset = componentCount * stride;
    // The end check uses long arithmetic so that large counts or strides cannot overflow int, and
    // it requires the last element's final byte to fit within the buffer limit. For 2 VEC3 floats
    // from offset 0 that is 1 * 12 + 0 + 12 = 24 bytes.
    if (count < 0 || indOffset < 0
        || (count > 0 && (byteStride <= 0
            || (long) (count - 1) * byteStride + indOffset + compOffset > view.buffer.limit())))
     {
      throw new IllegalArgumentException("accessor range exceeds buffer bounds");
      }
    ArrayList2<Data> target = new ArrayList2<>(componentCount * count);
    ((Buffer) view.buffer).rewind();
    int offset = count * byteStride + indOffset;
    // The outer loop steps one element at a time and the inner loop one component at a time. In
    // the 24-byte example it reads bytes 0, 4, 8, 12, 16 and 20 into six values.
    for (; indOffset < offset; indOffset += byteStride)
     {
      for (int cOff = 0; cOff < compOffset; cOff+= stride)
       {
        target.add(reader.read(view.buffer, indOffset + cOff));
        }
      }
    return target;
    }

  }
