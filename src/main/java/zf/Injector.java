package zf;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's service container that MiscUtils.injector holds: a factory per component type
 * (MiscUtils.resolve) and the settings (MiscUtils.getSettings).
 */
public class Injector {
    public interface Binding<T> {
        T create();
    }

    public final Map<Class<?>, Binding<?>> bindings = new HashMap<>();
    public Application2 app;
}
