// Stand-in for the back-office API: the JSON reading and writing of the replacement server used by
// the start command and the tests, handed on to Gson.
package stubs.backoffice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

/** Reads JSON text into maps, lists, strings, numbers (Long or Double), booleans and null; writes them back. */
final class Json {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls()
            .create();

    private Json() {
    }

    /** The value of [text]; IllegalArgumentException when it is not one JSON value. */
    static Object parse(String text) {
        try {
            return GSON.fromJson(text, Object.class);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    static String write(Object value) {
        return GSON.toJson(value);
    }
}
