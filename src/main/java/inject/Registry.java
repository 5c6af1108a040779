package inject;

import app.cache.CacheProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A registry of services by type: each type has a provider that hands out its instance
 * ({@link #get}).
 */
public class Registry implements CacheProvider {

    /** Hands out the instance of one service type. */
    public interface Provider {
        Object create();
    }

    public final Map<Class<?>, Provider> providers = new HashMap<>();

    /** The instance the provider registered for type gives; null for a type with no provider. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        Provider provider = providers.get(type);
        return provider == null ? null : (T) provider.create();
    }
}
