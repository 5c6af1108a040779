package container;

import collection.ArrayList2;

/** Two lists kept together (the information points and the configuration points of a model). */
public class ListPair {
    public final ArrayList2<?> first;
    public final ArrayList2<?> second;

    public ListPair(int capacity) {
        first = new ArrayList2<>(capacity);
        second = new ArrayList2<>(capacity);
    }
}
