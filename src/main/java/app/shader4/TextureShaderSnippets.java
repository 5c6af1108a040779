/*
 * Builds GLSL source fragments once at class load. The first is a block that declares texCoord0 to
 * texCoord9, each optionally rotated by u_textureRotation. The rest are one block per texture
 * usage that assigns that usage's UV varying from whichever coordinate set the shader defines.
 * Most usage blocks read texCoordN, so they need the declaration block earlier in the same shader.
 * The ambient block reads a_texCoordN directly and applies no transform.
 */
package app.shader4;

public class TextureShaderSnippets {

    public static final String texCoordDeclarations;
    public static final String diffuseTextureSnippet;
    public static final String specularTextureSnippet;
    public static final String normalTextureSnippet;
    public static final String bumpTextureSnippet;
    public static final String shininessTextureSnippet;
    public static final String ambientTextureSnippet;
    public static final String emissiveTextureSnippet;
    public static final String alphaMaskSnippet;
    public static final String metallicRoughnessSnippet;
    public static final String atlasTextureSnippet;

    static {
        StringBuilder sb = new StringBuilder();
        // When textureRotationFlag is defined, each set is multiplied by the matrix as vec3(uv,
        // 1.0), so the matrix can also translate; otherwise the attribute is used as it is.
        for (int i = 0; i < 10; i++) {
            sb.append("#ifdef textureRotationFlag\n");
            sb.append("    vec2 texCoord").append(i).append(" = (u_textureRotation * vec3(a_texCoord").append(i).append(", 1.0)).xy;\n");
            sb.append("#else \n");
            sb.append("    vec2 texCoord").append(i).append(" = a_texCoord").append(i).append(";\n");
            sb.append("#endif \n");
        }
        texCoordDeclarations = sb.toString();

        diffuseTextureSnippet = buildTextureSnippet("diffuseTexture", "v_diffuseUV", "u_diffuseUVTransform", true);
        specularTextureSnippet = buildTextureSnippet("specularTexture", "v_specularUV", "u_specularUVTransform", true);
        normalTextureSnippet = buildTextureSnippet("normalTexture", "v_normalUV", "u_normalUVTransform", true);
        bumpTextureSnippet = buildTextureSnippet("bumpTexture", "v_secondNormalUV", "u_secondNormalUVTransform", true);
        shininessTextureSnippet = buildTextureSnippet("shininessTexture", "v_shininessUV", "u_shininessUVTransform", true);
        // Passing null and false makes the ambient block copy a_texCoordN straight into
        // v_ambientUV with no offset or scale.
        ambientTextureSnippet = buildTextureSnippet("ambientTexture", "v_ambientUV", null, false);
        emissiveTextureSnippet = buildTextureSnippet("emissiveTexture", "v_emissiveUV", "u_emissiveUVTransform", true);
        alphaMaskSnippet = buildTextureSnippet("alphaMask", "v_alphaMaskUV", "u_alphaMaskUVTransform", true);
        metallicRoughnessSnippet = buildTextureSnippet("metallicRoughnessTexture", "v_metallicRoughnessUV", "u_metallicRoughnessUVTransform", true);
        atlasTextureSnippet = buildTextureSnippet("atlasTexture", "v_atlasUV", "u_atlasUVTransform", true);
    }

    /**
     * Emits one #ifdef usageFlag block holding a #if/#elif chain over usageTexCoord0 to 9, so the
     * lowest defined index wins, and if none is defined the varying is not assigned. Example,
     * diffuse with set 2: v_diffuseUV = u_diffuseUVTransform.xy + texCoord2 *
     * u_diffuseUVTransform.zw;
     */
    public static String buildTextureSnippet(String usage, String varyingVar, String transformVar, boolean isVarying) {
        StringBuilder sb = new StringBuilder();
        String varName = isVarying ? "texCoord" : "a_texCoord";
        sb.append("#ifdef ").append(usage).append("Flag\n");
        for (int i = 0; i < 10; i++) {
            sb.append(i == 0 ? "    #if " : "    #elif ");
            sb.append("defined(").append(usage).append("TexCoord").append(i).append(")\n");
            if (transformVar != null) {
                // The transform's xy is added as an offset and its zw multiplies the coordinates
                // per component as a scale.
                sb.append("        ").append(varyingVar).append(" = ").append(transformVar).append(".xy + ").append(varName).append(i).append(" * ").append(transformVar).append(".zw;\n");
            } else {
                sb.append("        ").append(varyingVar).append(" = ").append(varName).append(i).append(";\n");
            }
        }
        sb.append("    #endif\n");
        sb.append("#endif\n");
        return sb.toString();
    }
}
