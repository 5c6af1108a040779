/*
 * Library of GLSL lighting functions; each constant pairs the GLSL name it defines with its full
 * definition text. define returns that text for insertion into a shader, getName returns the name,
 * and call forwards to FunctionCalls.invoke. The texts call sqr and pow5 from the nested
 * HelperFunction and use a Pi symbol, so those definitions must come before them in the assembled
 * shader.
 */
package app.shader2;

public enum ShaderFunction implements Named.FunctionNamed {

    /**
     * HdX and HdY are each divided by their own roughness, ax and ay, so equal ax and ay give the
     * same value in every direction around the normal.
     */
    GTR2_ANISOTROPIC_DISTRIB("GTR2_AnisotropicDistribution",
            "float GTR2_AnisotropicDistribution(float NdH, float HdX, float HdY, float ax, float ay) {  \n" +
                    "    return 1.0 / (Pi * ax * ay * sqr(sqr(HdX / ax) + sqr(HdY / ay) + NdH * NdH));          \n" +
                    "}                                                                                          \n"),

    /**
     * Computes a2 / (Pi * (NdH² (a2 − 1) + 1)²); for alpha 0.5 and NdH 1, a2 is 0.25, the inner
     * term 0.25, and the result 0.25 / (Pi * 0.0625) = 4 / Pi, about 1.27.
     */
    GGX_ISOTROPIC_DISTRIB("GTR2_IsotropicDistribution",
            "float GTR2_IsotropicDistribution(float alpha, float NdH) {                     \n" +
                    "   float a2 = sqr(alpha);                                                      \n" +
                    "   float sqrNdH = sqr(NdH);                                                    \n" +
                    "   float denom = sqrNdH * (a2 - 1.0) + 1.0;                                    \n" +
                    "   denom = Pi * denom * denom;                                                 \n" +
                    "   return a2 / denom;                                                          \n" +
                    "}                                                                              \n"),

    /**
     * Derives tan² from VdH, so VdH must be nonzero; at VdH 1, tan2 is 0 and the term is 2 / 2 =
     * 1.
     */
    SMITH_GGX_GEOMETRY_TERM("GGX_GeometryTerm",
            "float GGX_GeometryTerm(float VdH, float VdN, float alpha) {                    \n" +
                    "    float sqrVdH = VdH * VdH;                                                           \n" +
                    "    float tan2 = (1.0 - sqrVdH)/sqrVdH;                                              \n" +
                    "    return 2.0 / (1.0 + sqrt(1.0 + alpha * alpha * tan2));                     \n" +
                    "}                                                                              \n"),

    /**
     * Uses k = roughness / 2; at NdV 1 it returns 1 for any roughness, and at roughness 0 it
     * returns 1 for any nonzero NdV.
     */
    SMITH_SCHLICK_GGX("SchlickGGX_GeometryTerm",
            "float SchlickGGX_GeometryTerm(float NdV, float roughness) {               \n" +
                    "   float k = roughness / 2.0;                                                  \n" +
                    "   return NdV / (NdV * (1.0 - k) + k);                                         \n" +
                    "}                                                                              \n"),

    /**
     * Its F90 parameter makes it a separate GLSL overload of FresnelSchlick, and it weights F90 −
     * F0 with a pow(2.0, ...) term rather than pow5.
     */
    OLD_FRESNEL_SCHLICK("FresnelSchlick",
            "vec3 FresnelSchlick(float cosThetaI, vec3 F0, vec3 F90) {                      \n" +
                    "   float sphg = pow(2.0, (-5.55473*cosThetaI - 6.98316) * cosThetaI);\n" +
                    "   return F0 + (F90 - F0) * sphg;\n" +
                    "}                                                                              \n"),

    /**
     * Returns F0 at cosThetaI 1 because pow5(0) is 0, and 1.0 at cosThetaI 0; cosThetaI 0.5 gives
     * F0 + (1 − F0) / 32.
     */
    FRESNEL_SCHLICK("FresnelSchlick",
            "vec3 FresnelSchlick(float cosThetaI, vec3 F0) {                      \n" +
                    "   return F0 + (1.0 - F0) * pow5( 1.0 - cosThetaI);\n" +
                    "}                                                                              \n"),

    /**
     * Caps the grazing value at max(1 − roughness, F0) per channel; at roughness 1 that is F0, so
     * the result stays F0 at every angle.
     */
    FRESNEL_SHLICK_ROUGHNESS("FresnelSchlickRoughness",
            "vec3 FresnelSchlickRoughness(float cosThetaI, vec3 F0, float roughness) {      \n" +
                    "   return F0 + (max(vec3(1.0 - roughness), F0) - F0) * pow5(1.0 - cosThetaI);  \n" +
                    "}                                                                              \n"),

    /**
     * With SHADER_VERSION_10 defined it only floors roughness at 0.005; otherwise it squares and
     * adds 0.005, so 0.5 becomes 0.255.
     */
    LINEARISE_ROUGH("linearRoughness",
            "float linearRoughness(float roughness) {                                       \n" +
                    "#ifdef SHADER_VERSION_10                                                       \n" +
                    "    return max(roughness, 0.005);                                              \n" +
                    "#else                                                                          \n" +
                    "    return sqr(roughness) + 0.005;                                             \n" +
                    "#endif                                                                         \n" +
                    "}                                                                              \n");


    private final String functionName;
    private final String shaderFunction;

    ShaderFunction(String functionName, String shaderFunction) {
        this.functionName = functionName;
        this.shaderFunction = shaderFunction;
    }

    public String define() {
        return shaderFunction;
    }

    @Override
    public String getName() {
        return functionName;
    }

    /**
     * Delegates to FunctionCalls.invoke with this constant and the arguments as given.
     */
    public String call(String... arguments) {
        return FunctionCalls.invoke(this, arguments);
    }

    /**
     * Helpers that the distribution, Fresnel and roughness texts rely on; SQUARE must be defined
     * before POW_FIVE, whose body calls sqr.
     */
    public enum HelperFunction implements Named.FunctionNamed {
        SQUARE("sqr",
                "   float sqr(float x) {                                                  \n" +
                        "       return x*x;                                                       \n" +
                        "   }                                                                     \n"),

        /**
         * sqr(sqr(x)) * x is x to the fifth, so 0.5 gives 0.03125.
         */
        POW_FIVE("pow5",
                "   float pow5(float x) {                                                 \n" +
                        "       return sqr(sqr(x)) * x;                                           \n" +
                        "   }                                                                     \n"),

        /**
         * Rotates about the y axis by a full turns, keeping v.y; a = 0.25 gives angle Pi/2 and
         * maps (x, y, z) to (z, y, −x).
         */
        ROTATE_VECTOR("rotate",
                "vec3 rotate(vec3 v, float a) {                                                 \n" +
                        "    float angle =a*2.0*Pi;                                                     \n" +
                        "    float ca = cos(angle);                                                     \n" +
                        "    float sa = sin(angle);                                                     \n" +
                        "    return vec3(v.x*ca+v.z*sa, v.y, v.z*ca-v.x*sa);                            \n" +
                        "}                                                                              \n");


        private final String functionName;
        private final String shaderFunction;

        HelperFunction(String functionName, String shaderFunction) {
            this.functionName = functionName;
            this.shaderFunction = shaderFunction;
        }

        public String define() {
            return shaderFunction;
        }

        @Override
        public String getName() {
            return functionName;
        }

        public String call(String... arguments) {
            return FunctionCalls.invoke(this, arguments);
        }


    }
}
