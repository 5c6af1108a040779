/*
 * Wraps GLSL text in an #if defined(guard) block, with an optional #else branch.
 */
package app.shader2;

public final class ShaderSource {

    public static String wrapIfDefined (String guard, String src1, String src2) {

        StringBuilder builder = new StringBuilder();

        builder.append("#if defined(")
               .append(guard)
               .append(")\n\n")
               .append(src1);

        // A null src2 leaves out the #else branch entirely.
        if (src2 != null) {
            builder.append("#else\n\n")
                   .append(src2);
            }
        builder.append("#endif\n\n");

        return builder.toString();
        }
}
