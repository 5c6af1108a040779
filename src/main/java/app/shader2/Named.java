/*
 * Name contract, with marker subtypes separating function names from struct names.
 */
package app.shader2;

public interface Named {

    String getName();

    interface FunctionNamed extends Named {}

    interface StructNamed extends Named {}
}
