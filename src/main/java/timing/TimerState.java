package timing;

import com.badlogic.gdx.utils.TimeUtils;

/** A stopwatch: whether it runs, and since when (in milliseconds of TimeUtils.millis()). */
public class TimerState {
    public boolean running;
    public long startMillis;

    /** Seconds since the start; 0 while stopped. */
    public float elapsedSeconds() {
        return running ? TimeUtils.timeSinceMillis(startMillis) / 1000f : 0f;
    }
}
