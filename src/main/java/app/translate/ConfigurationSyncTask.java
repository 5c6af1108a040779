package app.translate;

import java.util.Map;

/** Takes the server's diff of a configuration into its sync: in place of the kept one when replace is set, else added to it. */
public final class ConfigurationSyncTask implements Runnable {

    private final ConfigurationSync sync;
    private final boolean replace;
    private final Map<String, Object> serverDiffConfiguration;

    public ConfigurationSyncTask(ConfigurationSync sync, boolean replace, Map<String, Object> serverDiffConfiguration) {
        this.sync = sync;
        this.replace = replace;
        this.serverDiffConfiguration = serverDiffConfiguration;
    }

    @Override
    public void run() {
        if (replace) {
            sync.serverDiff.clear();
        }
        sync.serverDiff.putAll(serverDiffConfiguration);
        ConfigurationSync.STATE++;
    }
}
