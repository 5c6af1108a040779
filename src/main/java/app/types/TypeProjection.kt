/*
 * TypeBound subtype with no members, queried for nullability, lower type and constraint position.
 */
package app.types

interface TypeProjection : TypeBound
