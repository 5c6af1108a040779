/*
 * Builds a registry with one config store and one settings store. Each store is wrapped in a
 * ProviderAdapter and stored in the inherited providers map under its service interface. The
 * static forwarders return their argument unchanged and serve as the targets of create().
 */
package app.di;

import config.ConfigStore;
import inject.Registry;
import service.ConfigService;
import service.SettingsService;
import settings.SettingsStore;

public class ServiceRegistry extends Registry {
    public ServiceRegistry() {
        ConfigStore configService = new ConfigStore();
        SettingsStore settingsService = new SettingsStore();

        ProviderAdapter configProvider = new ProviderAdapter(configService);
        // The adapter keeps this one store, so each create() for this key returns the same
        // instance.
        providers.put(ConfigService.class, configProvider);

        ProviderAdapter settingsProvider = new ProviderAdapter(settingsService);
        providers.put(SettingsService.class, settingsProvider);
    }

    public static ConfigService forwardConfig(ConfigService config) {
        return config;
    }

    public static SettingsService forwardSettings(SettingsService settings) {
        return settings;
    }
}
