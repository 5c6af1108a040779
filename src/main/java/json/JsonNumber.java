package json;

/** A JSON number, kept as the text it was written with. */
public class JsonNumber extends JsonValue {
    private final String text;

    JsonNumber(String text) {
        this.text = text;
    }

    @Override
    public int asInt() {
        return Integer.parseInt(text);
    }

    @Override
    public float asFloat() {
        return Float.parseFloat(text);
    }

    @Override
    void write(StringBuilder out) {
        out.append(text);
    }
}
