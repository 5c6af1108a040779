package profiling;

import com.badlogic.gdx.Gdx;

/** Timings of the engine's long operations, written to the log. */
public final class Profiler {

    /** The last load of models into the scene. */
    public static final Period LAST_LOADING_PERIOD = new Period("Loading");

    private Profiler() {
    }

    /** One measured period: started by {@link #tick()}, ended and logged by {@link #tock()}. */
    public static final class Period {
        public final String name;
        private long start;
        /** The length of the last period measured, in milliseconds. */
        public long lastMillis;

        public Period(String name) {
            this.name = name;
        }

        public void tick() {
            start = System.nanoTime();
        }

        public void tock() {
            lastMillis = (System.nanoTime() - start) / 1_000_000L;
            if (Gdx.app != null) {
                Gdx.app.log("Profiler", name + ": " + lastMillis + " ms");
            }
        }
    }
}
