package app.shader2;

public final class FunctionCalls {

    /**
     * Call text such as "sqr(x)": arguments comma-joined, no terminator, like
     * {@link StructVariables#declare}.
     */
    public static String invoke(Named.FunctionNamed function, String... arguments) {
        return function.getName() + "(" + String.join(", ", arguments) + ")";
    }
}
