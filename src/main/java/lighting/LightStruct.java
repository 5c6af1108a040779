package lighting;

import app.shader2.Named;
import app.shader2.StructVariables;

/**
 * GLSL structs of the scene's lights, as a scene file gives them: the image based light of its
 * HDRI (diffuse harmonics, one cube map a level, lookup texture, turn about the y axis), its point
 * lights and its directional lights.
 */
public enum LightStruct implements Named.StructNamed {

    /** The cube maps go from the sharpest level to the roughest. */
    IBL_LIGHT_STRUCT("IblLight",
            "struct IblLight {                                                         \n" +
                    "    vec3 sh[9];                                                           \n" +
                    "    samplerCube level0;                                                   \n" +
                    "    samplerCube level1;                                                   \n" +
                    "    samplerCube level2;                                                   \n" +
                    "    sampler2D lut;                                                        \n" +
                    "    float rotation;                                                       \n" +
                    "};\n"),

    PONCTUAL_LIGHT_STRUCT("PonctualLight",
            "struct PonctualLight {                                                    \n" +
                    "    vec3 position;                                                        \n" +
                    "    vec3 color;                                                           \n" +
                    "};\n"),

    DIRECTIONAL_LIGHT_STRUCT("DirectionalLight",
            "struct DirectionalLight {                                                 \n" +
                    "    vec3 direction;                                                       \n" +
                    "    vec3 color;                                                           \n" +
                    "};\n");

    private final String name;
    private final String shaderStruct;

    LightStruct(String name, String shaderStruct) {
        this.name = name;
        this.shaderStruct = shaderStruct;
    }

    public String define() {
        return shaderStruct;
    }

    @Override
    public String getName() {
        return name;
    }

    /** A declaration such as "PonctualLight u_ponctualLight[5]", without a semicolon. */
    public String var(String variableName) {
        return StructVariables.declare(this, variableName);
    }
}
