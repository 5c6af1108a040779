/*
 * Search and filter operations driven by a Predicate. One filter form writes into a buffer the
 * caller supplies.
 */
package stream;

import collection.ArrayList2;

public interface Stream<DataType> {
    
    @FunctionalInterface
    public interface Predicate<Data> {
        boolean test(Data value);
    }
    
    <Output extends DataType> Output first(Predicate<DataType> predicate);
    boolean all(Predicate<DataType> predicate);
    <Output extends DataType> ArrayList2<Output> filter(Predicate<DataType> predicate, ArrayList2<Output> outputBuffer);
    <Output extends DataType> ArrayList2<Output> filter(Predicate<DataType> predicate);
}
