package requests;

import collection.ArrayList2;

/** The assets a model asked for when it was loaded: one entry a request, with what it loaded. */
public class RequestTree {

    /** One request: its id and what it loaded (a mesh, a label...), or null. */
    public static class Entry {
        private final String id;
        private final Object target;

        public Entry(String id, Object target) {
            this.id = id;
            this.target = target;
        }

        public String id() {
            return id;
        }

        public Object target() {
            return target;
        }
    }

    private final ArrayList2<Entry> entries = new ArrayList2<>(8);

    public ArrayList2<Entry> entries() {
        return entries;
    }
}
