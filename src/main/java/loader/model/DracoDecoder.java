package loader.model;

import java.nio.Buffer;

public class DracoDecoder
 {

  // stays set until the native side has been initialised
  public static boolean jniLoaded = true;

  public static DracoNative jni;

  public final int handle;

  public DracoDecoder(BufferView rawData)
   {
    // This check has no lock, so concurrent first constructions could call init more than once.
    if (jniLoaded)
     {
      jni.init();
      jniLoaded = false;
      }
    int byteLength = rawData.byteLength;
    // The byte range is checked in long so that offset plus length cannot overflow an int.
    if (byteLength < 0 || rawData.byteOffset < 0
        || (long) rawData.byteOffset + byteLength > rawData.buffer.limit())
     {
      throw new IllegalArgumentException("buffer view range exceeds buffer bounds");
      }
    byte[] data = new byte[byteLength];
    ((Buffer) rawData.buffer).position(rawData.byteOffset); // skip to the start position
    rawData.buffer.get(data, 0, rawData.byteLength);
    // The handle comes from the native side. deleteDracoData frees what it points to.
    handle = jni.createNewJniDraco(data, byteLength);
    }

  //-- JNI Host Interface --

  public interface DracoNative
   {

    float[] getFloatAttribute(int handle, int size, int stride);

  //-- Load Procedure --

    void init();

    int[] getIntAttribute(int handle, int size);

    int createNewJniDraco(byte[] data, int size);

    /** deletes the decoded data  */
    void deleteDracoData(int handle);

  }

  }
