package app.loader;

import app.data.AssetData;
import app.gfx.AssetLoader;
import app.params.AssetParams;
import task.AssetLoadTask;

/**
 * Two-step asset parser: {@link #load(AssetLoadTask)} turns the raw input into intermediate data
 * (may run off the GL thread), then its decoder turns that data into the final asset.
 */
public abstract class Errors<DataInput, InnerData, DataType extends AssetData, P extends AssetParams> {
    public final ModelDecoder<InnerData, ? extends DataType> decoder;

    public Errors(ModelDecoder<InnerData, ? extends DataType> decoder) {
        this.decoder = decoder;
    }

    /** Parses the task's content into intermediate data. */
    public abstract InnerData load(AssetLoadTask<DataInput> task);

    /** Parses the task's content and decodes the result into the asset, with the given loader. */
    public DataType load(AssetLoadTask<DataInput> task, AssetLoader loader) {
        return decoder.decode(load(task), loader);
    }

    /** A file that cannot be read as the format its loader expects. */
    public static class ParseException2 extends RuntimeException {
        public ParseException2(Class<?> source, String message) {
            super(source.getSimpleName() + ": " + message);
        }

        public ParseException2(Class<?> source, String message, Throwable cause) {
            super(source.getSimpleName() + ": " + message, cause);
        }
    }

    /** A file whose reading failed on I/O. */
    public static class ParseException extends ParseException2 {
        public ParseException(Class<?> source, String message, Throwable cause) {
            super(source, message, cause);
        }
    }
}
