/*
 * Collections whose elements can be mapped into an ArrayList2, together with two lazy iterators.
 * One maps the elements of another iterator and the other maps the elements of an array. Each
 * next() calls the mapper exactly once, and results are never cached.
 */
package stream;

import java.util.Iterator;
import collection.ArrayList2;

public interface Mappable<DataType> {
    
    interface Mapper<InputType, OutputType> {
        OutputType apply(InputType value);
    }
    
    class IterableMapIterator<Input, Output> implements Iterator<Output> {
        
        public final Iterator<Input> source;
        public final Mapper<Input, Output> mapper;
        
        public IterableMapIterator(Iterator<Input> in, Mapper<Input, Output> mapper, MappingIterable _this) {
            this.source = in;
            this.mapper = mapper;
        }
        
        @Override
        public boolean hasNext() {
            return source.hasNext();
        }
        
        @Override
        public Output next() {
            // Mapping happens here, on demand, so a mapper can run again when a new iterator walks
            // the same source.
            return mapper.apply(source.next());
        }
    }
    
    class ArrayMapIterator<Input, Output> implements Iterator<Output> {
        
        public final Input[] array;
        public final Mapper<Input, Output> mapper;
        
        /**
         * Starts at 0. Calling next() past the end throws ArrayIndexOutOfBoundsException.
         */
        public int index;
    
        public ArrayMapIterator(Input[] array, Mapper<Input, Output> mapper) {
            this.array = array;
            this.mapper = mapper;
        }
        
        @Override
        public boolean hasNext() {
            return index < array.length;
        }
        
        @Override
        public Output next() {
            return mapper.apply(array[index++]);
        }
    }
    
    <OutputType> ArrayList2<OutputType> map(Mapper<DataType, OutputType> mapper);
    <OutputType> ArrayList2<OutputType> mapInto(Mapper<DataType, OutputType> mapper, ArrayList2<OutputType> out);
}
