package json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A JSON object: its members in document order. */
public class JsonObject extends JsonValue implements Iterable<JsonObject.Member> {

    /** Member names, in document order. */
    public final List<String> keys = new ArrayList<>();

    private final List<JsonValue> values = new ArrayList<>();

    void add(String name, JsonValue value) {
        keys.add(name);
        values.add(value);
    }

    /** The value of the member with this name (the last one if the name repeats), or null. */
    public JsonValue get(String name) {
        final int index = keys.lastIndexOf(name);
        return index < 0 ? null : values.get(index);
    }

    /** Same as {@link #get(String)}. */
    public JsonValue getValue(String name) {
        return get(name);
    }

    /** The member's int value, or defaultValue when there is no such member. */
    public int getInt(String name, int defaultValue) {
        final JsonValue value = get(name);
        return value != null ? value.asInt() : defaultValue;
    }

    public int size() {
        return keys.size();
    }

    @Override
    public JsonObject asObject() {
        return this;
    }

    @Override
    public Iterator<Member> iterator() {
        final Iterator<String> names = keys.iterator();
        final Iterator<JsonValue> vals = values.iterator();
        return new Iterator<Member>() {
            @Override
            public boolean hasNext() {
                return names.hasNext();
            }

            @Override
            public Member next() {
                return new Member(names.next(), vals.next());
            }
        };
    }

    @Override
    void write(StringBuilder out) {
        out.append('{');
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) out.append(',');
            JsonString.quote(keys.get(i), out);
            out.append(':');
            values.get(i).write(out);
        }
        out.append('}');
    }

    /** One name and value of an object. */
    public static class Member {
        public final String name;
        public final JsonValue value;

        Member(String name, JsonValue value) {
            this.name = name;
            this.value = value;
        }
    }
}
