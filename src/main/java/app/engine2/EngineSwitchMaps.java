/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package app.engine2;

public class EngineSwitchMaps
{
}
