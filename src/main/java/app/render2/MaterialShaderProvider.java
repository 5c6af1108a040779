package app.render2;

import app.device.DeviceFlags;
import app.material.IntMaterialAttribute;
import app.render.uniforms.ShaderVariantRegistrar;
import app.render3.ModelShader;
import app.shader3.ShaderProviderRegistry;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import materials.Material2;
import render.uniforms.ShaderUniformKeys;

/**
 * libGDX's shader provider over the app's shader sources: a part is drawn with a {@link ModelShader}
 * of the source that its material's shading type (IntMaterialAttribute.ShadingType) gives in the
 * {@link ShaderProviderRegistry} at the device's level ({@link DeviceFlags#level}); each type keeps
 * its own shaders, one a vertex layout and material attributes. A PBR material's shader takes the PBR uniforms (variant 0 of
 * {@link ShaderVariantRegistrar}), the others the specular ones.
 */
public class MaterialShaderProvider implements ShaderProvider {

    public final ShaderProviderRegistry registry;
    public final EnumMap<Material2.MaterialType, BaseShaderProvider> byType = new EnumMap<>(Material2.MaterialType.class);

    public MaterialShaderProvider(ShaderProviderRegistry registry) {
        this.registry = registry;
        for (final Material2.MaterialType type : registry.providers.keySet()) {
            byType.put(type, new BaseShaderProvider() {
                /** The material attributes each shader was built for: at init libGDX leaves out the uniforms of those its material lacked. */
                final Map<Shader, Long> materialMasks = new HashMap<>();

                /** A shader of the part's vertex layout built for its material's attributes (a selection's tint adds Emissive), else a new one. */
                @Override
                public Shader getShader(Renderable renderable) {
                    final long mask = renderable.material == null ? 0L : renderable.material.getMask();
                    for (final Shader shader : shaders) {
                        if (shader.canRender(renderable) && materialMasks.get(shader) == mask) return shader;
                    }
                    final Shader shader = createShader(renderable);
                    shader.init();
                    shaders.add(shader);
                    materialMasks.put(shader, mask);
                    return shader;
                }

                @Override
                protected Shader createShader(Renderable renderable) {
                    final ModelShader shader = new ModelShader(renderable, registry.providers.get(type).get(DeviceFlags.level));
                    // Before init: the part's transforms (as libGDX's default shader sets them), its
                    // material's uniforms (PBR or specular) and the image adjustments.
                    shader.register(DefaultShader.Inputs.worldTrans, DefaultShader.Setters.worldTrans);
                    shader.register(DefaultShader.Inputs.viewWorldTrans, DefaultShader.Setters.viewWorldTrans);
                    shader.register(DefaultShader.Inputs.normalMatrix, DefaultShader.Setters.normalMatrix);
                    new ShaderVariantRegistrar(shader, type == Material2.MaterialType.PBR ? 0 : 1).registerAll();
                    shader.register(ShaderUniformKeys.luminosity, ShaderUniformKeys.luminositySetter);
                    shader.register(ShaderUniformKeys.contrast, ShaderUniformKeys.contrastSetter);
                    shader.register(ShaderUniformKeys.saturation, ShaderUniformKeys.saturationSetter);
                    return shader;
                }
            });
        }
    }

    /** The shading type of the part's material (as its model file gives it); DEFAULT for a material of none. */
    public static Material2.MaterialType typeOf(Renderable renderable) {
        final IntAttribute type = renderable.material == null ? null
                : (IntAttribute) renderable.material.get(IntMaterialAttribute.ShadingType);
        return type == null ? Material2.MaterialType.DEFAULT : Material2.MaterialType.values()[type.value];
    }

    @Override
    public Shader getShader(Renderable renderable) {
        return byType.get(typeOf(renderable)).getShader(renderable);
    }

    @Override
    public void dispose() {
        for (final BaseShaderProvider provider : byType.values()) {
            provider.dispose();
        }
    }
}
