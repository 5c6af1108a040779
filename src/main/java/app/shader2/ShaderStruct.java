/*
 * GLSL struct declarations; each constant holds the struct's type name and its full declaration
 * text. define returns the text to place in a shader, and var builds a declaration of a variable
 * of that type through StructVariables.
 */
package app.shader2;

public enum ShaderStruct implements Named.StructNamed{
    LIGHT_CALCULATION_OUTPUT("LightOutput",
            "struct LightOutput {                                                     \n" +
                    "    vec3 diffuseColor;                                                   \n" +
                    "    vec3 specularColor;                                                  \n" +
                    "};\n                                                                       \n"),

    /**
     * GLSL needs a struct declared before use, so define's text must precede any var declaration
     * of that type.
     */
    MATERIAL_INPUT("MaterialInput",
            "struct MaterialInput {\n" +
                    "    float roughness;\n" +
                    "    float metalness;\n" +
                    "    vec4  albedo;\n" +
                    "    vec3  F0;\n" +
                    "    vec3  emissive;\n" +
                    "    vec3  ambient;\n" +
                    "};\n"),

    FRAGMENT_DATA_INPUT("FragmentInput",
            "struct FragmentInput {\n" +
                    "   vec3 N;\n" +
                    "   vec3 X;\n" +
                    "   vec3 Y;\n" +
                    "   vec3 V;\n" +
                    "};\n");

    private final String name;
    private final String shaderStruct;

    ShaderStruct(String name, String shaderStruct) {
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

    /**
     * MATERIAL_INPUT.var("mat") yields "MaterialInput mat" with no trailing semicolon, so the
     * caller adds one.
     */
    public String var(String variableName) {
        return StructVariables.declare(this, variableName);
    }

}
