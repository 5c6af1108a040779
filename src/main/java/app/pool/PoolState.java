package app.pool;

/** Tracks whether a pooled object is currently in its pool. */
public abstract class PoolState {

    /** The plain state: a flag the pool sets on release and clears on acquire. */
    public static final class Default extends PoolState {
        public volatile boolean inPool;
    }
}
