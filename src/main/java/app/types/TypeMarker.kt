/*
 * Root marker with no members, extended by both TypeBound and TypeConstructor.
 */
package app.types

interface TypeMarker
