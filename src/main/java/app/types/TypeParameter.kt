/*
 * ClassifierMarker subtype that declares no methods of its own.
 */
package app.types

interface TypeParameter : ClassifierMarker
