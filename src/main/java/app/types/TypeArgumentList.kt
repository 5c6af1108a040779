/*
 * Presized ArrayList of TypeArgumentMarker values that can also be passed wherever TypeArguments
 * is expected.
 */
package app.types

class TypeArgumentList(capacity: Int) : ArrayList<TypeArgumentMarker>(capacity), TypeArguments
