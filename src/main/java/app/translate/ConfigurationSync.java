package app.translate;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * The sync of a configuration with the server's diff of it; its tasks
 * ({@link ConfigurationSyncTask}) run on the thread of {@link #executor}.
 */
public class ConfigurationSync {

    /** How many sync tasks have run. */
    public static int STATE;

    public final Handler executor;

    /** The server's diff of the configuration, as the last task left it. */
    public final Map<String, Object> serverDiff = new HashMap<>();

    public ConfigurationSync(Handler executor) {
        this.executor = executor;
    }
}
