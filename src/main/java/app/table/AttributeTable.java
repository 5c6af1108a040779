package app.table;

import materials.MaterialUsage;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An object's shader attributes: one entry per attribute name and material usage, holding the value
 * the shader is given for it.
 */
public class AttributeTable {

    /** One attribute's value. */
    public static class Entry<T> {
        public T value;

        public void setValue(T value) {
            this.value = value;
        }
    }

    private final Map<String, EnumMap<MaterialUsage, Entry<?>>> entries = new LinkedHashMap<>();

    public boolean has(String name, MaterialUsage usage) {
        final EnumMap<MaterialUsage, Entry<?>> byUsage = entries.get(name);
        return byUsage != null && byUsage.containsKey(usage);
    }

    /** The entry of name under usage, or null when there is none. */
    @SuppressWarnings("rawtypes")
    public Entry get(String name, MaterialUsage usage) {
        final EnumMap<MaterialUsage, Entry<?>> byUsage = entries.get(name);
        return byUsage == null ? null : byUsage.get(usage);
    }

    /** A new empty entry for name under usage, replacing any there was. */
    @SuppressWarnings("rawtypes")
    public Entry create(String name, MaterialUsage usage) {
        EnumMap<MaterialUsage, Entry<?>> byUsage = entries.get(name);
        if (byUsage == null) {
            byUsage = new EnumMap<>(MaterialUsage.class);
            entries.put(name, byUsage);
        }
        final Entry<Object> entry = new Entry<>();
        byUsage.put(usage, entry);
        return entry;
    }

    /** The attribute names, in the order they were first created. */
    public Set<String> getNames() {
        return entries.keySet();
    }
}
