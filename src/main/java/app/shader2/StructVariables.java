/*
 * Joins a struct type name and a variable name with one space.
 */
package app.shader2;

public final class StructVariables {

    public static String declare(Named.StructNamed struct, String name) {
        return struct.getName() + " " + name;
    }
}
