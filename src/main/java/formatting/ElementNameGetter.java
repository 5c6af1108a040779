package formatting;

import kotlin.jvm.functions.Function1;

/**
 * Gives one element of a pipe-separated list of names (a config target) without the blanks around
 * it, as the tables write config_target (ZoneTable trims each part the same way).
 */
public final class ElementNameGetter implements Function1<String, CharSequence> {

    public static final ElementNameGetter INSTANCE = new ElementNameGetter();

    @Override
    public CharSequence invoke(String element) {
        return element.trim();
    }
}
