/*
 * Wraps either a config service or a settings service as a Registry.Provider. The constructor
 * overload picked sets the kind tag, and create() switches on that tag to cast the stored object
 * back and pass it through the matching ServiceRegistry forwarder.
 */
package app.di;

import inject.Registry;
import service.ConfigService;
import service.SettingsService;

public final class ProviderAdapter implements Registry.Provider {
    // 0 wraps a config service, 1 wraps a settings service
    public final int kind;
    public final Object provider;

    public ProviderAdapter(SettingsService provider) {
        this.kind = 1;
        this.provider = provider;
    }

    public ProviderAdapter(ConfigService provider) {
        this.kind = 0;
        this.provider = provider;
    }

    @Override
    public final Object create() {
        // Kind 1, like any value other than 0, takes the default branch and is cast as a settings
        // service.
        switch (this.kind) {
            case 0:
                return ServiceRegistry.forwardConfig((ConfigService) this.provider);
            default:
                return ServiceRegistry.forwardSettings((SettingsService) this.provider);
        }
    }
}
