package app.cache;

/** Gives the shared (cached) instance of a service by its type. */
public interface CacheProvider {
    <T> T get(Class<T> type);
}
