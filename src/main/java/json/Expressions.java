/*
 * A recursive-descent reader over one string: each read method starts with pos on its first
 * character and leaves pos just past what it consumed. readValue picks the object, array, string,
 * literal or number reader by the first non-blank character, and objects and arrays call readValue
 * back for each member. Every failure comes from error, which reports the offset where reading
 * stopped.
 */
package json;

/** Reads JSON text into {@link JsonValue}s. */
public final class Expressions {
    private final String text;
    private int pos;

    private Expressions(String text) {
        this.text = text;
    }

    /**
     * Parses a whole JSON document; anything but whitespace after the value, or malformed text,
     * throws IllegalArgumentException naming the offset.
     */
    public static JsonValue parse(String text) {
        final Expressions reader = new Expressions(text);
        final JsonValue value = reader.readValue();
        reader.skipWhitespace();
        // A complete value followed by more text fails here: for "1 2" the value 1 is read,
        // whitespace is skipped, and the error names offset 2.
        if (reader.pos < text.length()) throw reader.error("end of input");
        return value;
    }

    private JsonValue readValue() {
        skipWhitespace();
        if (pos >= text.length()) throw error("value");
        final char c = text.charAt(pos);
        // A literal is then checked whole, so "tru" fails in readLiteral, which names 'true'.
        switch (c) {
            case '{': return readObject();
            case '[': return readArray();
            case '"': return new JsonString(readString());
            case 't': return readLiteral("true", JsonLiteral.TRUE);
            case 'f': return readLiteral("false", JsonLiteral.FALSE);
            case 'n': return readLiteral("null", JsonLiteral.NULL);
            default:
                if (c == '-' || (c >= '0' && c <= '9')) return readNumber();
                throw error("value");
        }
    }

    private JsonObject readObject() {
        final JsonObject object = new JsonObject();
        pos++;
        skipWhitespace();
        if (consume('}')) return object;
        do {
            skipWhitespace();
            if (pos >= text.length() || text.charAt(pos) != '"') throw error("name");
            final String name = readString();
            skipWhitespace();
            if (!consume(':')) throw error("':'");
            // A repeated name is added again, not replaced; JsonObject.get then returns the last
            // one.
            object.add(name, readValue());
            skipWhitespace();
        } while (consume(','));
        if (!consume('}')) throw error("',' or '}'");
        return object;
    }

    private JsonArray readArray() {
        final JsonArray array = new JsonArray();
        pos++;
        skipWhitespace();
        if (consume(']')) return array;
        do {
            // A trailing comma as in [1,] fails inside readValue, which finds ']' where a value
            // must start.
            array.values.add(readValue());
            skipWhitespace();
        } while (consume(','));
        if (!consume(']')) throw error("',' or ']'");
        return array;
    }

    private String readString() {
        pos++;
        final StringBuilder out = new StringBuilder();
        while (true) {
            if (pos >= text.length()) throw error("'\"'");
            final char c = text.charAt(pos++);
            if (c == '"') return out.toString();
            // Raw control characters below 0x20, such as a literal newline, are accepted only when
            // escaped.
            if (c < 0x20) throw error("character in string");
            if (c != '\\') {
                out.append(c);
                continue;
            }
            if (pos >= text.length()) throw error("escape");
            final char e = text.charAt(pos++);
            switch (e) {
                case '"': case '\\': case '/': out.append(e); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'u':
                    if (pos + 4 > text.length()) throw error("hex digits");
                    try {
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException exception) {
                        throw error("hex digits");
                    }
                    pos += 4;
                    break;
                default: throw error("escape");
            }
        }
    }

    private JsonNumber readNumber() {
        final int start = pos;
        consume('-');
        // A lone 0 or a run of digits opens the number; a fraction and then an exponent with an
        // optional sign may follow, each needing at least one digit, so "1." and "1e" fail.
        if (!consume('0') && !readDigits()) throw error("digit");
        if (consume('.') && !readDigits()) throw error("digit");
        if (consume('e') || consume('E')) {
            if (!consume('+')) consume('-');
            if (!readDigits()) throw error("digit");
        }
        // The written text is kept, so reading it as an int or float is left to JsonNumber.
        return new JsonNumber(text.substring(start, pos));
    }

    private boolean readDigits() {
        final int start = pos;
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') pos++;
        return pos > start;
    }

    private JsonLiteral readLiteral(String word, JsonLiteral literal) {
        if (!text.startsWith(word, pos)) throw error("'" + word + "'");
        pos += word.length();
        return literal;
    }

    private boolean consume(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * Only space, tab, CR and LF count as whitespace.
     */
    private void skipWhitespace() {
        while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) >= 0) pos++;
    }

    /**
     * Returned rather than thrown, so each caller writes throw error(...) and its branch visibly
     * ends there.
     */
    private IllegalArgumentException error(String expected) {
        return new IllegalArgumentException("Expected " + expected + " at offset " + pos);
    }
}
