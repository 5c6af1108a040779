package query;

import stream.Mappable;
import stream.MappingIterable;

/** A lazy view of a list through a mapping: each element is mapped as it is iterated. */
public class Sequence extends MappingIterable {

    @SuppressWarnings("rawtypes")
    public Sequence(Iterable source, Mappable.Mapper mapper) {
        super(source, mapper);
    }
}
