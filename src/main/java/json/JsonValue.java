package json;

/**
 * A value of a parsed JSON document: an object, an array, a string, a number or a literal.
 * The accessors throw when the value is of another kind; {@link #toString()} gives its JSON text.
 */
public abstract class JsonValue {

    /** This value as an object; throws UnsupportedOperationException if it is not one. */
    public JsonObject asObject() {
        throw new UnsupportedOperationException("Not an object: " + this);
    }

    /** Same as {@link #asObject()}. */
    public JsonObject toJsonObject() {
        return asObject();
    }

    /** This value as an array; throws UnsupportedOperationException if it is not one. */
    public JsonArray asArray() {
        throw new UnsupportedOperationException("Not an array: " + this);
    }

    /** This number as an int; a number with a fraction or exponent throws NumberFormatException. */
    public int asInt() {
        throw new UnsupportedOperationException("Not a number: " + this);
    }

    public float asFloat() {
        throw new UnsupportedOperationException("Not a number: " + this);
    }

    public String asString() {
        throw new UnsupportedOperationException("Not a string: " + this);
    }

    public boolean asBoolean() {
        throw new UnsupportedOperationException("Not a boolean: " + this);
    }

    /** Appends the JSON text of this value. */
    abstract void write(StringBuilder out);

    @Override
    public String toString() {
        final StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }
}
