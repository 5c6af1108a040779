/*
 * ClassifierMarker subtype with no members; getTypeParameterOf maps it to its type parameter.
 */
package app.types

interface StarProjectionMarker : ClassifierMarker
