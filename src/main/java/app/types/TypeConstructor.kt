/*
 * TypeMarker subtype with no members; TypeVariable extends it, and asTypeConstructor produces it.
 */
package app.types

interface TypeConstructor : TypeMarker
