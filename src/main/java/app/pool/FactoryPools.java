package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * Creates pools that build new instances with a {@link Factory} when they are empty and reset
 * instances with a {@link Resetter} when they are released. Instances implementing {@link Poolable}
 * have their {@link PoolState} updated on every acquire and release.
 */
public final class FactoryPools {

    /**
     * A poolable item that carries a {@link PoolState} tracking whether it is currently in the pool.
     */
    public interface Poolable {
        /** Returns the {@link PoolState} instance associated with this object. */
        @NonNull
        PoolState getPoolState();
    }

    /**
     * Allow resetting objects that are released back in the pool.
     *
     * @param <T> the type of objects this Resetter can reset.
     */
    public interface Resetter<T> {
        /** Resets the poolable object for reuse. */
        void reset(@NonNull T object);
    }

    /**
     * Creates the objects handed out when the pool is empty.
     *
     * @param <T> the type of objects this Factory creates.
     */
    public interface Factory<T> {
        /** Creates a new instance. */
        T create();
    }

    /** A resetter that does nothing. */
    public static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /**
     * Returns a new synchronized pool of the given size whose {@link Pools.Pool#acquire()} falls back to
     * instances created by the given {@link Factory}.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int maxPoolSize, @NonNull final Factory<T> factory) {
        // The unchecked double cast is sound only because EMPTY_RESETTER ignores its argument, so
        // it accepts any T.
        return new FactoryPool<>(new Pools.SynchronizedPool<T>(maxPoolSize),
                factory,
                (Resetter<T>) (Resetter<?>) EMPTY_RESETTER);
    }

    /**
     * A Pool that creates items with a factory when empty and resets items when they are released.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pools.Pool<T> pool;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // A null from the backing pool means it is empty, so a fresh instance is built instead
            // of returning null.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The class name is only built when verbose logging for this tag is enabled.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // The cast to PoolState.Default throws ClassCastException if a Poolable returns any
            // other PoolState implementation.
            if (result instanceof Poolable) {
                ((PoolState.Default) ((Poolable) result).getPoolState()).inPool = false;
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(@NonNull T instance) {
            // The instance is marked as pooled before reset and before the backing pool decides
            // whether to keep it, so it stays marked even when release returns false.
            if (instance instanceof Poolable) {
                ((PoolState.Default) ((Poolable) instance).getPoolState()).inPool = true;
            }

            // The resetter runs even when the backing pool is full and drops the instance.
            resetter.reset(instance);

            return pool.release(instance);
        }
    }
}
