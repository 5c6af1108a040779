package app.source;

import java.io.ByteArrayInputStream;

import app.params.AssetParams;

/**
 * Params of a model load whose content is a buffer kept in memory (I3DB): the same buffer is read
 * again from its start at each load.
 */
public class ResettableResource<DataType> extends AssetParams<DataType> {
    public final ByteArrayInputStream buffer;

    public ResettableResource(byte[] bytes) {
        this.buffer = new ByteArrayInputStream(bytes);
    }
}
