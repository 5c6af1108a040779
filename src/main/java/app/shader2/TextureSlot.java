/*
 * Texture slots for generated shaders. From one alias, each constant derives a guard macro named
 * alias + "Flag", a sampler uniform, a vec4 UV-transform uniform, a vec2 varying and a vec4 getter
 * function named "get" + alias. The getter samples the texture at an atlas-adjusted coordinate
 * when the guard is defined and returns opaque black otherwise, and it carries shared atlas
 * helpers as its include text. getTransformSetter hands the alias and names to
 * TextureShaderSnippets.
 */
package app.shader2;

import app.shader4.TextureShaderSnippets;

public enum TextureSlot {
        /**
         * Yields u_falloffTexture, u_falloffTextureUVTransform, v_falloffTextureUVTransform, guard
         * falloffTextureFlag and getter getfalloffTexture.
         */
        FALLOFF("falloffTexture");

        public final String alias;
        public final ShaderVariable texture;
        public final ShaderVariable transform;
        public final ShaderVariable transformVar;
        public final CustomFunction getter;

        /**
         * Reads texture, transformVar and transform, so it may run only after the constructor has
         * assigned all three.
         */
        private String getTextureGetter() {
            return "#if defined(" + texture.guard + ")      \n" +
                    "   vec4 value = texture2D(" + texture + ", getAtlasPosition(" + transformVar + ", " + transform + ", getTexPosition()));          \n" +
                    "#else                                      \n" +
                    "   vec4 value = vec4(vec3(0.0), 1.0);      \n" +
                    "#endif                                     \n" +
                    "return value;                              \n" ;
        }

        TextureSlot(String alias) {

            String family = alias + "Flag";

            this.alias = alias;
            texture = ShaderVariable.uniform("sampler2D","u_"+alias, family);
            transform = ShaderVariable.uniform("vec4", "u_" + alias + "UVTransform", family);
            transformVar = ShaderVariable.varying("vec2", "v_"+alias+"UVTransform", family);
            // ATLAS_TRANSFORM lets the helpers compile once even when several slots include them.
            // getTexPosition scales the atlas texture's red channel by u_nbTextureAtlas and clamps
            // the floor to [0, n − 1], so red 0.6 with 4 entries gives 2.4 and then 2.
            // getAtlasPosition adds the index times texInfo.xy to the wrapped coordinate times
            // texInfo.zw. Index 2, xy (0.25, 0), zw (0.25, 1) and texPos (1.5, 0.3) give (0.625,
            // 0.3). Without atlasTextureFlag the index is 0 and the coordinate passes through
            // unchanged.
            String[] imports = new String[]{

                    "#ifndef ATLAS_TRANSFORM                                                                \n" +
                    "#define ATLAS_TRANSFORM                                                        \n" +
                    "uniform float u_nbTextureAtlas;                                                \n" +
                    "float getTexPosition() {                                                       \n" +
                    "   #ifdef atlasTextureFlag                                                     \n" +
                    "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
                    "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
                    "   #else                                                                       \n" +
                    "       return 0.0;                                                             \n" +
                    "   #endif                                                                      \n" +
                    "}                                                                              \n" +
                    "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
                    "   #ifdef atlasTextureFlag                                                     \n" +
                    "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
                    "   #else                                                                       \n" +
                    "       return texPos;                                                          \n" +
                    "   #endif                                                                      \n" +
                    "}                                                                              \n" +
                    "#endif                                                                         \n"};

            // Built last, once all three variables exist; it takes no arguments because the
            // coordinate comes from the varying.
            getter = new CustomFunction(imports, "get" + alias, "vec4", new String[0], getTextureGetter());
        }

        public String getTransformSetter() {
            return TextureShaderSnippets.buildTextureSnippet(alias, transformVar.name, transform.name, true);
        }

        /**
         * Variant body that multiplies the sample by a second variable; that variable's guard,
         * when present, joins the condition.
         */
        private String getTextureGetter(ShaderVariable shaderVariable) {

            StringBuilder builder = new StringBuilder();

            builder .append("#if defined(")
                    .append(texture.guard)
                    .append(")");
            // A null guard leaves the first branch conditioned on the texture flag alone.
            if (shaderVariable.guard != null) {
                builder.append(" && defined(").append(shaderVariable.guard)
                        .append(")");
            }

            builder.append("\n")
                    .append("   vec4 value = texture2D(")
                    .append(texture)
                    .append(", getAtlasPosition(")
                    .append(transformVar)
                    .append(", ")
                    .append(transform)
                    .append(", getTexPosition()))")
                    .append(" * ")
                    .append(shaderVariable)
                    .append("\n")
                    .append("#else \n");
            // With a guarded variable, the #else side chooses in order: the plain sample when the
            // texture flag is defined, then the variable's guard branch, then opaque black.
            if (shaderVariable.guard != null) {
                builder.append("#if defined(")
                        .append(texture.guard)
                        .append(") \n")
                        .append(       "   vec4 value = texture2D(")
                        .append(texture)
                        .append(", getAtlasPosition(")
                        .append(transformVar)
                        .append(", ")
                        .append(transform)
                        .append(", getTexPosition())); \n")
                        .append("#elif defined(")
                        .append(shaderVariable.guard)
                        .append(") \n")
                        .append("#vec4 value = ")
                        .append(shaderVariable.name)
                        .append(";\n")
                        .append("#else \n")
                        .append("   vec4 value = vec4(vec3(0.0), 1.0); \n")
                        .append("#endif");
            }
            else {
                builder.append("#vec4 value = ").append(shaderVariable.name).append(";\n");

            }

            return builder.append("#endif\n")
                    .append("return value;\n").toString();
        }

    }
