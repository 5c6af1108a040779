/*
 * TypeBound subtype with no members; asSubstitution and toAbstractType convert between it and
 * TypeBound.
 */
package app.types

interface TypeSubstitution : TypeBound
