/*
 * Keeps a string's decoded text and writes it back quoted through quote, which JsonObject also
 * uses for member names.
 */
package json;

/** A JSON string. */
public class JsonString extends JsonValue {
    private final String text;

    JsonString(String text) {
        this.text = text;
    }

    @Override
    public String asString() {
        return text;
    }

    @Override
    void write(StringBuilder out) {
        quote(text, out);
    }

    /** Appends text as a JSON string literal, escaping quotes, backslashes and control characters. */
    static void quote(String text, StringBuilder out) {
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
            }
        }
        out.append('"');
    }
}
