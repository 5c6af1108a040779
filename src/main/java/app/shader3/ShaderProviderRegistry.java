/*
 * Maps each material type to a shader provider for it. The constructor creates one provider per
 * type for each registry, and every provider builds its own sources when it is constructed, so
 * creating a registry builds all of those shader strings.
 */
package app.shader3;

import java.util.EnumMap;
import java.util.Map;

import materials.Material2;

public final class ShaderProviderRegistry {
    public final Map<Material2.MaterialType, ShaderProvider> providers = new EnumMap<Material2.MaterialType, ShaderProvider>(Material2.MaterialType.class);

    public ShaderProviderRegistry() {
        this.providers.put(Material2.MaterialType.DEFAULT, new GlShaderProvider());
        this.providers.put(Material2.MaterialType.LAMBERT, new LambertShaderProvider());
        this.providers.put(Material2.MaterialType.PHONG, new PhongShaderProvider());
        this.providers.put(Material2.MaterialType.PBR, new PbrShaderProvider());
        this.providers.put(Material2.MaterialType.VELVET, new VelvetShaderProvider());
    }
}
