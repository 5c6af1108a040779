package query;

import stream.ArrayMappingIterable;
import stream.Mappable;

/** A lazy view of an array through a mapping: each element is mapped as it is iterated. */
public class ArraySource extends ArrayMappingIterable {

    @SuppressWarnings("rawtypes")
    public ArraySource(Object[] source, Mappable.Mapper mapper) {
        super(source, mapper);
    }
}
