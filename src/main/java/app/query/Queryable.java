package app.query;

import collection.ArrayList2;

/**
 * Element queries over a tree of elements (an actor and its children): the first match, whether
 * all match, and the matches into a new list or a buffer the caller chooses.
 */
public interface Queryable<DataType> {

    @FunctionalInterface
    interface Predicate<Data> {
        boolean matches(Data value);
    }

    <Output extends DataType> Output first(Predicate<DataType> predicate);

    boolean all(Predicate<DataType> predicate);

    <Output extends DataType> ArrayList2<Output> filter(Predicate<DataType> predicate, ArrayList2<Output> out);

    <Output extends DataType> ArrayList2<Output> filter(Predicate<DataType> predicate);
}
