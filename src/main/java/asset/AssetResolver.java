package asset;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import collection.ArrayList2;
import params.BinaryData;

/** Params of a model load whose meshes and textures read from the model's binary files. */
public class AssetResolver<DataType> extends BinaryData<DataType> {
    /** The binary files' names, by index. */
    public ArrayList2<String> binaryNames = new ArrayList2<>(4);
    /** The binary files' contents, by index. */
    public ByteArrayInputStream[] binaries;
    /** The model's content when it comes with its load (3DX, BM3) rather than as a file. */
    public Object content;
    /** The binary the current content reads from. */
    public int binaryIndex;

    /** The binary at index, read on first use from the file of that name in the model's folder. */
    public ByteArrayInputStream getBinary(int index) {
        if (binaries == null || binaries.length < binaryNames.size) {
            binaries = Arrays.copyOf(binaries != null ? binaries : new ByteArrayInputStream[0], binaryNames.size);
        }
        if (binaries[index] == null) {
            File file = new File(path, binaryNames.get(index));
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the binary " + file, e);
            }
            binaries[index] = new ByteArrayInputStream(bytes);
        }
        return binaries[index];
    }
}
