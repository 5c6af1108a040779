/*
 * A factory that defers to the GameModule helper picked by its index, so services built from the
 * module's shared state are only made when requested.
 */
package app.platform;

import app.provider.ProviderRegistry;

public final class RegistryFactory implements ProviderRegistry.Factory
{
    public final int index;
    public final GameModule owner;

    public RegistryFactory(GameModule owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object create()
    {
        // Only 0 to 3 are matched explicitly; 4 and every other index give the model provider.
        switch (this.index) {
            case 0: return GameModule.primaryOf(owner);
            case 1: return GameModule.secondaryOf(owner);
            case 2: return GameModule.materialOf(owner);
            case 3: return GameModule.cachedOf(owner);
            default: return GameModule.modelOf(owner);
        }
    }
}
