/*
 * Serves Phong shading sources per device level. Each level's fragment shader gets the same
 * inserted specular block, which turns roughness into shininess, adds a capped environment
 * reflection and may lower alpha. LOW and MEDIUM share the light vertex builder and the simple
 * fragment builder. HIGH alone uses the full builders, which differs from the Lambert provider,
 * where MEDIUM already uses the full builders.
 */
package app.shader3;

import java.util.EnumMap;
import java.util.Map;

import app.device.DeviceFlags;
import app.shader.ShaderSource;
import app.util.MiscUtils;

public class PhongShaderProvider implements ShaderProvider {

    public Map<DeviceFlags.Level, ShaderSource> shaders = new EnumMap<DeviceFlags.Level, ShaderSource>(DeviceFlags.Level.class);

    public PhongShaderProvider() {
        // The inserted block uses roughness, V, N, NdH, specular, alpha, specularTerm and
        // getReflection, which must be in scope where the builder places it. Shininess is
        // roughness under HBMModelFlag and 1 minus roughness otherwise. For roughness 0.2 without
        // that flag, shininess is 0.8, the specular exponent is (1 - 0.8) * 255 = 51, and the
        // reflection weight is 0.8^4 ≈ 0.41. The reflection is clamped to at most the specular
        // color and then halved. Without alphaMaskFlag, alpha drops to 0.33 times the sum of the
        // specular term's RGB when that is lower.
        shaders.put(DeviceFlags.Level.LOW, new ShaderSource(
                DeviceFlags.Level.LOW, MiscUtils.buildLightVertexShader(), MiscUtils.buildSimpleFragmentShader("",
                "    #ifdef HBMModelFlag                                                    \n        float shininess = roughness;                                       \n    #else                                                                  \n        float shininess = 1.0 - roughness;                                 \n    #endif                                                                 \n    float linShin = shininess * shininess;                                 \n    vec4 reflection = 0.5 * clamp(       getReflection(V, N) * (linShin * linShin),       vec4(0.),       specular);                                                          \n    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n        #ifdef specularCoeffFlag                                           \n            specularTerm =                                                                  u_specularCoeff * specular * pow(NdH, (1.0 - shininess) * 255.);\n        #else                                                              \n            specularTerm = specular * pow(NdH, (1.0 - shininess) * 255.);  \n        #endif                                                             \n        #ifndef alphaMaskFlag                                              \n            alpha = min(dot(specularTerm.rgb, vec3(0.33)), alpha);         \n        #endif                                                             \n    #endif                                                                 \n    specularTerm.rgb += reflection.rgb;                                    \n")
        ));

        // Identical in text to LOW, so these two levels render Phong the same way.
        shaders.put(DeviceFlags.Level.MEDIUM, new ShaderSource(
                DeviceFlags.Level.MEDIUM, MiscUtils.buildLightVertexShader(),
                MiscUtils.buildSimpleFragmentShader("",
                "    #ifdef HBMModelFlag                                                    \n        float shininess = roughness;                                       \n    #else                                                                  \n        float shininess = 1.0 - roughness;                                 \n    #endif                                                                 \n    float linShin = shininess * shininess;                                 \n    vec4 reflection = 0.5 * clamp(       getReflection(V, N) * (linShin * linShin),       vec4(0.),       specular);                                                          \n    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n        #ifdef specularCoeffFlag                                           \n            specularTerm =                                                                  u_specularCoeff * specular * pow(NdH, (1.0 - shininess) * 255.);\n        #else                                                              \n            specularTerm = specular * pow(NdH, (1.0 - shininess) * 255.);  \n        #endif                                                             \n        #ifndef alphaMaskFlag                                              \n            alpha = min(dot(specularTerm.rgb, vec3(0.33)), alpha);         \n        #endif                                                             \n    #endif                                                                 \n    specularTerm.rgb += reflection.rgb;                                    \n")
        ));

        // The same specular block, placed in the full vertex and fragment builders.
        shaders.put(DeviceFlags.Level.HIGH, new ShaderSource(
                DeviceFlags.Level.HIGH, MiscUtils.buildVertexShader(),
                MiscUtils.buildFragmentShader("",
                "    #ifdef HBMModelFlag                                                    \n        float shininess = roughness;                                       \n    #else                                                                  \n        float shininess = 1.0 - roughness;                                 \n    #endif                                                                 \n    float linShin = shininess * shininess;                                 \n    vec4 reflection = 0.5 * clamp(       getReflection(V, N) * (linShin * linShin),       vec4(0.),       specular);                                                          \n    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n        #ifdef specularCoeffFlag                                           \n            specularTerm =                                                                  u_specularCoeff * specular * pow(NdH, (1.0 - shininess) * 255.);\n        #else                                                              \n            specularTerm = specular * pow(NdH, (1.0 - shininess) * 255.);  \n        #endif                                                             \n        #ifndef alphaMaskFlag                                              \n            alpha = min(dot(specularTerm.rgb, vec3(0.33)), alpha);         \n        #endif                                                             \n    #endif                                                                 \n    specularTerm.rgb += reflection.rgb;                                    \n")
        ));
    }

    @Override
    public ShaderSource get(DeviceFlags.Level level) {
        // A missing level or null throws IllegalArgumentException that names the level.
        if (!shaders.containsKey(level)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + level);
        }
        return shaders.get(level);
    }
}
