/*
 * Serves physically based shading sources per device level. The constructor stores the same vertex
 * builder output with the PbrShaders fragment shader for LOW, MEDIUM and HIGH, so quality level
 * does not change PBR output. buildVertexShader assembles GLSL from literal lines and from shared
 * snippet fields in TextureSlot, TextureShaderSnippets and PbrShaders. Preprocessor flags then
 * pick which parts compile. get only looks up a built entry and never rebuilds the source.
 */
package app.shader3;

import java.util.EnumMap;
import java.util.Map;

import app.device.DeviceFlags;
import app.shader.ShaderSource;
import app.shader2.TextureSlot;
import app.shader4.TextureShaderSnippets;
import render.shader.PbrShaders;

public class PbrShaderProvider implements ShaderProvider {

    /**
     * Filled once by the constructor. get returns the same ShaderSource object on every call for a
     * level.
     */
    public Map<DeviceFlags.Level, ShaderSource> shaders = new EnumMap<DeviceFlags.Level, ShaderSource>(DeviceFlags.Level.class);

    public PbrShaderProvider() {
        // The strings are built separately for each level, so every entry holds its own text even
        // though the content is identical.
        shaders.put(DeviceFlags.Level.LOW, new ShaderSource(
                DeviceFlags.Level.LOW,
                buildVertexShader(),
                PbrShaders.buildFragmentShader()
        ));

        shaders.put(DeviceFlags.Level.MEDIUM, new ShaderSource(
                DeviceFlags.Level.MEDIUM,
                buildVertexShader(),
                PbrShaders.buildFragmentShader()
        ));

        shaders.put(DeviceFlags.Level.HIGH, new ShaderSource(
                DeviceFlags.Level.HIGH,
                buildVertexShader(),
                PbrShaders.buildFragmentShader()
        ));
    }

    /**
     * Static and free of state, so each call returns a new string. The order of the pieces matters
     * to GLSL, which needs declarations before use. The attribute and uniform declarations, the
     * falloff transform source and PbrShaders.vertexHeader come before main, and inside main the
     * per-texture snippets and the falloff transform setter run before the position math. The
     * varyings v_position, v_normal and v_tangent are written in main but declared by none of the
     * literal lines here.
     */
    public static String buildVertexShader() {
        // Each #ifdef block compiles only when its flag is defined for the shader, so a material
        // without a normal texture never declares u_normalUVTransform. Ten texture coordinate sets
        // are declared. rotationMatrix builds an axis-angle rotation from sine and cosine terms.
        // At angle 0, s is 0, c is 1 and oc is 0, which gives the identity, so a u_tangentRotation
        // of 0 leaves the tangent unchanged. The position uses w of 1.0 so that the world
        // translation applies. The normal and tangent go through the 3x3 normal matrix, so they
        // take no translation.
        return new StringBuilder("#ifdef GL_ES                                                                       \n")
                .append("    precision highp float;                                                         \n")
                .append("#endif                                                                             \n")
                .append("attribute vec3 a_position;                                                         \n")
                .append("attribute vec3 a_normal;                                                           \n")
                .append("attribute vec3 a_tangent;                                                          \n")
                .append("attribute vec2 a_texCoord0;                                                        \n")
                .append("attribute vec2 a_texCoord1;                                                        \n")
                .append("attribute vec2 a_texCoord2;                                                        \n")
                .append("attribute vec2 a_texCoord3;                                                        \n")
                .append("attribute vec2 a_texCoord4;                                                        \n")
                .append("attribute vec2 a_texCoord5;                                                        \n")
                .append("attribute vec2 a_texCoord6;                                                        \n")
                .append("attribute vec2 a_texCoord7;                                                        \n")
                .append("attribute vec2 a_texCoord8;                                                        \n")
                .append("attribute vec2 a_texCoord9;                                                        \n")
                .append("uniform mat4 u_worldTrans;                                                         \n")
                .append("uniform mat4 u_projViewTrans;                                                      \n")
                .append("uniform mat4 u_viewTrans;                                                          \n")
                .append("uniform mat4 u_viewWorldTrans;                                                     \n")
                .append("uniform mat3 u_normalMatrix;                                                       \n")
                .append("uniform vec3 u_cameraDirection;        \n")
                .append("uniform vec3 u_cameraUp;                      \n")
                .append("#ifdef textureRotationFlag                                                         \n")
                .append("   uniform mat3 u_textureRotation;                                         \n")
                .append("   uniform float u_tangentRotation;                                        \n")
                .append("#endif                                                                     \n")
                .append("#ifdef diffuseTextureFlag                                                          \n")
                .append("    uniform vec4 u_diffuseUVTransform;                                             \n")
                .append("#endif                                                                             \n")
                .append("#ifdef metallicRoughnessTextureFlag                                                 \n")
                .append("    uniform vec4 u_metallicRoughnessUVTransform;                                    \n")
                .append("#endif                                                                              \n")
                .append("#ifdef normalTextureFlag                                                           \n")
                .append("    uniform vec4 u_normalUVTransform;                                              \n")
                .append("#endif                                                                             \n")
                .append("#ifdef bumpTextureFlag                                                     \n")
                .append("    uniform vec4 u_secondNormalUVTransform;                                \n")
                .append("#endif                                                                     \n")
                .append("#ifdef emissiveTextureFlag                                                         \n")
                .append("    uniform vec4 u_emissiveUVTransform;                                            \n")
                .append("#endif                                                                             \n")
                .append("#ifdef atlasTextureFlag                                                            \n")
                .append("    uniform vec4 u_atlasUVTransform;                                               \n")
                .append("#endif                                                                             \n")
                .append(TextureSlot.FALLOFF.transform.source)
                .append(PbrShaders.vertexHeader)
                .append("mat3 rotationMatrix(vec3 axis, float angle) {\n")
                .append("    axis = normalize(axis);\n")
                .append("    float s = sin(angle);\n")
                .append("    float c = cos(angle);\n")
                .append("    float oc = 1.0 - c;\n")
                .append("    return mat3(oc * axis.x * axis.x + c,           oc * axis.x * axis.y - axis.z * s,  oc * axis.z * axis.x + axis.y * s,\n")
                .append("                oc * axis.x * axis.y + axis.z * s,  oc * axis.y * axis.y + c,           oc * axis.y * axis.z - axis.x * s,\n")
                .append("                oc * axis.z * axis.x - axis.y * s,  oc * axis.y * axis.z + axis.x * s,  oc * axis.z * axis.z + c        );\n")
                .append("}void main() {                                                                  \n")
                .append(TextureShaderSnippets.texCoordDeclarations)
                .append(TextureShaderSnippets.diffuseTextureSnippet)
                .append(TextureShaderSnippets.metallicRoughnessSnippet)
                .append(TextureShaderSnippets.normalTextureSnippet)
                .append(TextureShaderSnippets.bumpTextureSnippet)
                .append(TextureShaderSnippets.ambientTextureSnippet)
                .append(TextureShaderSnippets.emissiveTextureSnippet)
                .append(TextureShaderSnippets.atlasTextureSnippet)
                .append(TextureSlot.FALLOFF.getTransformSetter())
                .append("    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                      \n")
                .append("    v_position = worldPos.xyz;                                                 \n")
                .append("    vec4 viewPos = u_projViewTrans * worldPos;                                 \n")
                .append("    v_normal = u_normalMatrix * a_normal;                                      \n")
                .append("    #if defined(tangentFlag)                                                   \n")
                .append("       #ifdef textureRotationFlag                                                         \n")
                .append("           v_tangent = u_normalMatrix * rotationMatrix(a_normal, u_tangentRotation) * a_tangent;\n")
                .append("       #else                                                                     \n")
                .append("           v_tangent = u_normalMatrix * a_tangent;                                \n")
                .append("       #endif                                                                     \n")
                .append("    #endif                                                                     \n")

                .append("    gl_Position = u_projViewTrans * worldPos;                                  \n")
                .append("}")
                .toString();
    }

    /**
     * A lookup only; it never builds a source.
     */
    @Override
    public ShaderSource get(DeviceFlags.Level level) {

        // A missing level or null throws IllegalArgumentException rather than returning null.
        if (!shaders.containsKey(level)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + level);
        }
        return shaders.get(level);
    }
}
