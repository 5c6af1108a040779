/*
 * Wraps an Iterable so that each iteration maps its elements on demand; every iterator() call
 * starts a new pass over the source.
 */
package stream;

import java.util.Iterator;

public class MappingIterable implements Iterable<Object> {
    
    public final Iterable source;
    public final Mappable.Mapper mapper;
    
    public MappingIterable(Iterable in, Mappable.Mapper mapper) {
        this.source = in;
        this.mapper = mapper;
    }
    
    @Override
    public Iterator<Object> iterator() {
        return new Mappable.IterableMapIterator<>(source.iterator(), mapper, null);
    }
}
