package app.provider;

import java.util.Map;

import zf.Injector;

/**
 * The engine's service container as its modules fill it (app.platform.GameModule): a factory per
 * service type, the injector's bindings under the name the modules use.
 */
public class ProviderRegistry extends Injector {

    /** Builds the instance of one service type on each request. */
    public interface Factory extends Injector.Binding<Object> {
    }

    /** The injector's bindings (MiscUtils.resolve reads them). */
    public final Map<Class<?>, Binding<?>> factories = bindings;
}
