/*
 * Keeps elements in a public Object array that grows on demand, with only the first size slots in
 * use, and builds the standard List operations plus in-place querying and mapping on it. Each
 * insertion calls ensureCapacity before writing, and each structural change bumps modCount so
 * AbstractList iterators detect concurrent modification. Removals shift the tail down and null the
 * freed slot. filter and map fill their output through add, sharing its growth rule.
 */
package collection;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;
import stream.Mappable;
import stream.Stream;

/**
 * Growable list over a public backing array: callers may read {@link #items} up to {@link #size}
 * directly, and query and map it in place.
 */
public class ArrayList2<T> extends AbstractList<T> implements RandomAccess, Stream<T>, Mappable<T>, query.Query<T> {

    /** Backing array; only the first {@link #size} slots hold elements. */
    public Object[] items;

    /** Number of elements. */
    public int size;

    /**
     * A negative capacity makes the allocation throw; zero is allowed, since ensureCapacity still
     * grows the array by at least one.
     */
    public ArrayList2(int capacity) {
        items = new Object[capacity];
    }

    public ArrayList2(Collection<? extends T> source) {
        // size equals the source's length, so the list starts full and the next add grows the
        // array.
        items = source.toArray();
        size = items.length;
    }

    @SafeVarargs
    public ArrayList2(T... elements) {
        // Copies into a fresh Object array, so the list never shares the caller's varargs array
        // and can store any element later.
        items = Arrays.copyOf(elements, elements.length, Object[].class);
        size = elements.length;
    }

    /** Throws unless 0 <= from <= to <= length. */
    public static void checkRange(int length, int from, int to) {
        if (from < 0 || to > length) {
            throw new IndexOutOfBoundsException("from: " + from + ", to: " + to + ", size: " + length);
        }
        if (from > to) {
            throw new IllegalArgumentException("from: " + from + " > to: " + to);
        }
    }

    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /** Makes room for at least minCapacity elements, growing by half at least. */
    public void ensureCapacity(int minCapacity) {
        if (minCapacity > items.length) {
            // Worked example: with length 10 and minCapacity 11, the new length is max(11, 10+5+1)
            // = 16; the +1 keeps a zero-length array growing.
            items = Arrays.copyOf(items, Math.max(minCapacity, items.length + (items.length >> 1) + 1));
        }
    }

    @Override
    public int size() {
        return size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        checkIndex(index, size);
        return (T) items[index];
    }

    @SuppressWarnings("unchecked")
    @Override
    public T set(int index, T element) {
        checkIndex(index, size);
        T old = (T) items[index];
        items[index] = element;
        return old;
    }

    @Override
    public boolean add(T element) {
        modCount++;
        ensureCapacity(size + 1);
        items[size++] = element;
        return true;
    }

    @Override
    public void add(int index, T element) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        modCount++;
        ensureCapacity(size + 1);
        // Shifts elements index..size-1 up by one; index == size appends, copying nothing.
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = element;
        size++;
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        Object[] added = elements.toArray();
        modCount++;
        ensureCapacity(size + added.length);
        System.arraycopy(added, 0, items, size, added.length);
        size += added.length;
        // Reports a change only when the collection was non-empty, though modCount rises either
        // way.
        return added.length != 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T remove(int index) {
        checkIndex(index, size);
        modCount++;
        T old = (T) items[index];
        // Moves the tail down over the removed slot, then nulls the last slot, which is now a
        // duplicate.
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
        return old;
    }

    @Override
    public void clear() {
        modCount++;
        Arrays.fill(items, 0, size, null);
        size = 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Output extends T> Output first(Predicate<T> predicate) {
        for (int i = 0; i < size; i++) {
            if (predicate.test((T) items[i])) {
                return (Output) items[i];
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean all(Predicate<T> predicate) {
        for (int i = 0; i < size; i++) {
            if (!predicate.test((T) items[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Output extends T> ArrayList2<Output> filter(Predicate<T> predicate, ArrayList2<Output> outputBuffer) {
        for (int i = 0; i < size; i++) {
            if (predicate.test((T) items[i])) {
                outputBuffer.add((Output) items[i]);
            }
        }
        return outputBuffer;
    }

    @Override
    public <Output extends T> ArrayList2<Output> filter(Predicate<T> predicate) {
        return filter(predicate, new ArrayList2<>(16));
    }

    @Override
    public <OutputType> ArrayList2<OutputType> map(Mapper<T, OutputType> mapper) {
        return mapInto(mapper, new ArrayList2<>(size));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <OutputType> ArrayList2<OutputType> mapInto(Mapper<T, OutputType> mapper, ArrayList2<OutputType> out) {
        for (int i = 0; i < size; i++) {
            out.add(mapper.apply((T) items[i]));
        }
        return out;
    }

    /** Adds every element of the array, in order. */
    public boolean addAll(T[] elements) {
        return addAll(Arrays.asList(elements));
    }

    /** Copies the first count elements into dest, starting at dest[offset]. */
    public void copyTo(Object[] dest, int offset, int count) {
        // Checks only that count lies within 0..size; dest and offset bounds are left to
        // System.arraycopy, which throws on overrun.
        checkRange(size, 0, count);
        System.arraycopy(items, 0, dest, offset, count);
    }
}
