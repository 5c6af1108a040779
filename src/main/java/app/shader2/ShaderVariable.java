/*
 * A named GLSL variable holding its guard macro and ready-made declaration text. toString returns
 * the bare name, so the variable can be concatenated straight into shader expressions.
 */
package app.shader2;

public class ShaderVariable implements Named {

    public final String name;
    public final String source;
    public final String guard;

    public ShaderVariable(String type, String name, String guard, String source) {
        this.name = name;
        this.guard = guard;
        this.source = source;


    }

    /**
     * uniform("vec4", "u_x", "xFlag") yields the source "#if defined(xFlag)\n\nuniform vec4
     * u_x;\n#endif\n\n".
     */
    public static ShaderVariable uniform(String type, String name, String guard) {
       return new ShaderVariable(type, name, guard,
               ShaderSource.wrapIfDefined(guard, "uniform " + type + " " + name + ";\n",
               null));
       }

    public static ShaderVariable varying(String type, String name, String guard) {
        return new ShaderVariable(type, name, guard,
                ShaderSource.wrapIfDefined(guard, "varying " + type + " " + name + ";\n",
                        null));
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String toString() { return name; }


}
