/*
 * TypeMarker subtype with no members, the common base of TypeProjection and TypeSubstitution.
 */
package app.types

interface TypeBound : TypeMarker
