/*
 * TypeConstructor subtype with no members, obtained from a TypeConstructor via asVariable.
 */
package app.types

interface TypeVariable : TypeConstructor
