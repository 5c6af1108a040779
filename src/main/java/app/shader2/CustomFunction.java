/*
 * Builds GLSL function source text: each include on its own line, then the signature with
 * comma-joined arguments, then the body inside braces.
 */
package app.shader2;

public class CustomFunction implements Named {

    public final String name;
    public final String source;

    public CustomFunction(String[] includes, String name, String returnType, String[] arguments, String body) {

        this.name = name;

        StringBuilder builder = new StringBuilder();

        for (String include : includes) {
            builder.append(include).append('\n');
        }

        builder.append(returnType).append(" ").append(name).append("(");

        // Commas go only between arguments, so {"float a", "vec2 b"} yields "(float a,vec2 b)" and
        // an empty array yields "()".
        for (int i=0; i < arguments.length; i++) {

            builder.append(arguments[i]);
            if (i < arguments.length - 1)
                builder.append(',');
        }

        // The body is appended as given, so it needs a trailing newline to keep the closing brace
        // on its own line.
        this.source = builder.append(") { \n")
                .append(body)
                .append("}\n")
                .toString();
    }

    @Override
    public String getName() {
        return name;
    }
}
