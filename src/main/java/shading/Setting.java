package shading;

/** A shading setting: a named value the shaders read each time they draw. */
public class Setting {
    public final String name;

    public Setting(String name) {
        this.name = name;
    }

    /** A setting holding one value. */
    public static class Value<T> extends Setting {
        public T value;

        public Value(String name, T value) {
            super(name);
            this.value = value;
        }
    }
}
