/*
 * Holds the elements in a list that the reader fills in document order, and writes them back as
 * compact JSON, commas without spaces, each element writing its own text.
 */
package json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A JSON array. */
public class JsonArray extends JsonValue implements Iterable<JsonValue> {

    /** The elements, in document order. */
    public final List<JsonValue> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    /** The element at this index; throws IndexOutOfBoundsException past the end. */
    public JsonValue get(int index) {
        return values.get(index);
    }

    @Override
    public JsonArray asArray() {
        return this;
    }

    @Override
    public JsonArrayIterator iterator() {
        return new JsonArrayIterator();
    }

    @Override
    void write(StringBuilder out) {
        out.append('[');
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) out.append(',');
            values.get(i).write(out);
        }
        out.append(']');
    }

    /** Walks the elements in order. */
    public class JsonArrayIterator implements Iterator<JsonValue> {
        private int index;

        @Override
        public boolean hasNext() {
            return index < values.size();
        }

        @Override
        public JsonValue next() {
            // Reads the live list by index, so elements added during iteration are visited too.
            return values.get(index++);
        }
    }
}
