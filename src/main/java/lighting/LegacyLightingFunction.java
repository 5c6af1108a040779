/*
 * Each constant holds a GLSL lighting function as source text, with its name. define() gives the
 * text to put in a fragment shader, and call() builds a call to it through FunctionCalls. The
 * sources use helpers, uniforms and structs that the shader must declare before them:
 * linearRoughness, FresnelSchlick with three arguments, GTR2_AnisotropicDistribution,
 * GGX_GeometryTerm, rotate, Pi, v_position, u_iblLight, u_environmentCoeff, FragmentInput,
 * MaterialInput, LightOutput and the LightStruct types. In iblLighting, roughness picks between
 * the three cube map levels: 0.25 gives level 0.5, halfway from level0 to level1, and 0.75 gives
 * 1.5, halfway from level1 to level2.
 */
package lighting;

import app.shader2.FunctionCalls;
import app.shader2.Named;

/**
 * Lighting of the sources older than SHADER_VERSION_21: GTR2 distribution along the fragment's
 * tangent axes, Smith GGX geometry and the older Schlick Fresnel. The image based light runs first
 * and every diffuse share is multiplied by the albedo after the light loops.
 */
public enum LegacyLightingFunction implements Named.FunctionNamed {

    /**
     * Light falls off with the squared distance: at 2 units dist2 is 4, so a quarter of the color
     * arrives, and the 0.0001 floor keeps a fragment at the light's position from dividing by
     * zero. The anisotropic distribution gets the same alpha on both tangent axes, so its lobe is
     * round. step(0.0001, NdL) drops the specular of a light behind the surface, and the diffuse
     * share carries no albedo yet.
     */
    PONCTUAL_LIGHTING("ponctualLighting",
            "void ponctualLighting(PonctualLight light, FragmentInput pos, MaterialInput material, inout LightOutput result) {\n" +
                    "    vec3 toLight = light.position - v_position;                          \n" +
                    "    float dist2 = max(dot(toLight, toLight), 0.0001);                    \n" +
                    "    vec3 L = toLight * inversesqrt(dist2);                               \n" +
                    "    vec3 radiance = light.color / dist2;                                 \n" +
                    "    vec3 H = normalize(L + pos.V);                                       \n" +
                    "    float alpha = linearRoughness(material.roughness);                   \n" +
                    "    float NdL = max(dot(pos.N, L), 0.0);                                 \n" +
                    "    float NdV = max(dot(pos.N, pos.V), 0.0005);                          \n" +
                    "    float VdH = max(dot(pos.V, H), 0.0005);                              \n" +
                    "    float LdH = max(dot(L, H), 0.0005);                                  \n" +
                    "    vec3 F = FresnelSchlick(VdH, material.F0, vec3(1.0));                \n" +
                    "    float D = GTR2_AnisotropicDistribution(max(dot(pos.N, H), 0.0), dot(H, pos.X), dot(H, pos.Y), alpha, alpha);\n" +
                    "    float G = GGX_GeometryTerm(VdH, NdV, alpha) * GGX_GeometryTerm(LdH, NdL, alpha);\n" +
                    "    result.diffuseColor += radiance * NdL * (vec3(1.0) - F);             \n" +
                    "    result.specularColor += radiance * Pi * D * G * F * step(0.0001, NdL) / max(4.0 * NdV, 0.0005);\n" +
                    "}                                                                        \n"),

    /**
     * Uses the same terms as PONCTUAL_LIGHTING with no falloff. L is the negated direction, so
     * light.direction must point from the light into the scene, and light.color arrives whole at
     * any distance.
     */
    DIRECTIONAL_LIGHTING("directionalLighting",
            "void directionalLighting(DirectionalLight light, FragmentInput pos, MaterialInput material, inout LightOutput result) {\n" +
                    "    vec3 L = normalize(-light.direction);                                \n" +
                    "    vec3 H = normalize(L + pos.V);                                       \n" +
                    "    float alpha = linearRoughness(material.roughness);                   \n" +
                    "    float NdL = max(dot(pos.N, L), 0.0);                                 \n" +
                    "    float NdV = max(dot(pos.N, pos.V), 0.0005);                          \n" +
                    "    float VdH = max(dot(pos.V, H), 0.0005);                              \n" +
                    "    float LdH = max(dot(L, H), 0.0005);                                  \n" +
                    "    vec3 F = FresnelSchlick(VdH, material.F0, vec3(1.0));                \n" +
                    "    float D = GTR2_AnisotropicDistribution(max(dot(pos.N, H), 0.0), dot(H, pos.X), dot(H, pos.Y), alpha, alpha);\n" +
                    "    float G = GGX_GeometryTerm(VdH, NdV, alpha) * GGX_GeometryTerm(LdH, NdL, alpha);\n" +
                    "    result.diffuseColor += light.color * NdL * (vec3(1.0) - F);          \n" +
                    "    result.specularColor += light.color * Pi * D * G * F * step(0.0001, NdL) / max(4.0 * NdV, 0.0005);\n" +
                    "}                                                                        \n"),

    /** As the newer one, but its diffuse share leaves the albedo to the caller. */
    IBL_LIGHTING("iblLighting",
            "void iblLighting(FragmentInput pos, MaterialInput material, inout LightOutput result) {\n" +
                    "    vec3 n = rotate(pos.N, u_iblLight.rotation);                         \n" +
                    "    vec3 R = rotate(reflect(-pos.V, pos.N), u_iblLight.rotation);        \n" +
                    "    vec3 irradiance = u_iblLight.sh[0] * 0.282095                        \n" +
                    "        + 0.488603 * (u_iblLight.sh[1] * n.y + u_iblLight.sh[2] * n.z + u_iblLight.sh[3] * n.x)\n" +
                    "        + 1.092548 * (u_iblLight.sh[4] * n.x * n.y + u_iblLight.sh[5] * n.y * n.z + u_iblLight.sh[7] * n.x * n.z)\n" +
                    "        + u_iblLight.sh[6] * 0.315392 * (3.0 * n.z * n.z - 1.0)          \n" +
                    "        + u_iblLight.sh[8] * 0.546274 * (n.x * n.x - n.y * n.y);         \n" +
                    "    float level = clamp(material.roughness, 0.0, 1.0) * 2.0;             \n" +
                    "    vec3 radiance = level < 1.0                                          \n" +
                    "        ? mix(textureCube(u_iblLight.level0, R).rgb, textureCube(u_iblLight.level1, R).rgb, level)\n" +
                    "        : mix(textureCube(u_iblLight.level1, R).rgb, textureCube(u_iblLight.level2, R).rgb, level - 1.0);\n" +
                    "    float NdV = max(dot(pos.N, pos.V), 0.0005);                          \n" +
                    "    vec2 brdf = texture2D(u_iblLight.lut, vec2(NdV, material.roughness)).rg;\n" +
                    "    result.diffuseColor += u_environmentCoeff * max(irradiance, 0.0);    \n" +
                    "    result.specularColor += u_environmentCoeff * radiance * (material.F0 * brdf.x + brdf.y);\n" +
                    "}                                                                        \n");

    /**
     * The GLSL name, which call() uses, so it must match the name inside shaderFunction.
     */
    private final String functionName;
    /**
     * Holds the whole definition, signature included. LightingFunction defines the same three
     * names, so a shader may hold only one of the two sets.
     */
    private final String shaderFunction;

    LegacyLightingFunction(String functionName, String shaderFunction) {
        this.functionName = functionName;
        this.shaderFunction = shaderFunction;
    }

    /**
     * A GLSL function defined twice does not compile, so this text goes into a shader once, ahead
     * of every call() that uses it.
     */
    public String define() {
        return shaderFunction;
    }

    @Override
    public String getName() {
        return functionName;
    }

    /**
     * The arguments go in the order of the GLSL signature: for PONCTUAL_LIGHTING, the light, the
     * fragment input, the material and the LightOutput the function adds to. IBL_LIGHTING takes no
     * light and reads u_iblLight instead.
     */
    public String call(String... arguments) {
        return FunctionCalls.invoke(this, arguments);
    }
}
