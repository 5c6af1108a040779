package app.loader;

import app.data.AssetData;
import app.params.AssetParams;

/** {@link Errors} under the name the loaders of this package extend. */
public abstract class Errors2<DataInput, InnerData, DataType extends AssetData, P extends AssetParams>
        extends Errors<DataInput, InnerData, DataType, P> {
    public Errors2(ModelDecoder<InnerData, ? extends DataType> decoder) {
        super(decoder);
    }
}
