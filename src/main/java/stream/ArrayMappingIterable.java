/*
 * Applies the mapper to each array element as it is reached during iteration; each iterator() call
 * starts a new pass from index 0.
 */
package stream;

import java.util.Iterator;

public class ArrayMappingIterable implements Iterable<Object> {
    
    public final Object[] array;
    
    public final Mappable.Mapper mapper;
    
    public ArrayMappingIterable(Object[] in, Mappable.Mapper mapper) {
        this.array = in;
        this.mapper = mapper;
    }
    
    @Override
    public Iterator<Object> iterator() {
        return new Mappable.ArrayMapIterator<>(array, mapper);
    }
}
