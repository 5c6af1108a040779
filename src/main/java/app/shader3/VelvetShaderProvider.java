package app.shader3;

import java.util.EnumMap;
import java.util.Map;

import app.device.DeviceFlags;
import app.shader.ShaderSource;
import app.util.MiscUtils;

/**
 * Velvet lighting: the specular colour shows as a sheen that grows toward the silhouette, where
 * the surface is seen at a grazing angle (1 - NdV), instead of a highlight facing the camera. A
 * rougher material spreads the sheen further in. LOW uses the simple shader builders, MEDIUM and
 * HIGH the full ones; every level gets the same sheen block.
 */
public class VelvetShaderProvider implements ShaderProvider {

    /** The sheen block, run where the fragment builders expect the specular term. */
    private static final String SHEEN =
            "    float rim = 1.0 - NdV;                                                 \n" +
            "    float sheen = pow(rim, mix(4.0, 1.0, roughness));                      \n" +
            "    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n" +
            "        #ifdef specularCoeffFlag                                           \n" +
            "            specularTerm = u_specularCoeff * specular * sheen;             \n" +
            "        #else                                                              \n" +
            "            specularTerm = specular * sheen;                               \n" +
            "        #endif                                                             \n" +
            "    #else                                                                  \n" +
            "        specularTerm = diffuseTerm * sheen;                                \n" +
            "    #endif                                                                 \n";

    public Map<DeviceFlags.Level, ShaderSource> shaders = new EnumMap<DeviceFlags.Level, ShaderSource>(DeviceFlags.Level.class);

    public VelvetShaderProvider() {
        shaders.put(DeviceFlags.Level.LOW, new ShaderSource(
                DeviceFlags.Level.LOW, MiscUtils.buildLightVertexShader(), MiscUtils.buildSimpleFragmentShader("", SHEEN))
        );

        shaders.put(DeviceFlags.Level.MEDIUM, new ShaderSource(
                DeviceFlags.Level.MEDIUM, MiscUtils.buildVertexShader(),
                MiscUtils.buildFragmentShader("", SHEEN)
        ));

        shaders.put(DeviceFlags.Level.HIGH, new ShaderSource(
                DeviceFlags.Level.HIGH, MiscUtils.buildVertexShader(),
                MiscUtils.buildFragmentShader("", SHEEN)
        ));
    }

    @Override
    public ShaderSource get(DeviceFlags.Level level) {
        if (!shaders.containsKey(level)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + level);
        }
        return shaders.get(level);
    }
}
