package asset;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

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

    /** The names that the binaries were read for. */
    private ArrayList2<String> binariesOf;

    /**
     * The binary at index, read on first use from the file of that name, lower-cased as the app
     * stores a model's files, in the model's folder; new binary names drop the binaries read for
     * the names before them.
     */
    public ByteArrayInputStream getBinary(int index) {
        if (binariesOf != binaryNames) {
            binaries = null;
            binariesOf = binaryNames;
        }
        if (binaries == null || binaries.length < binaryNames.size) {
            binaries = Arrays.copyOf(binaries != null ? binaries : new ByteArrayInputStream[0], binaryNames.size);
        }
        if (binaries[index] == null) {
            File file = new File(path, binaryNames.get(index).toLowerCase(Locale.ENGLISH));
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
