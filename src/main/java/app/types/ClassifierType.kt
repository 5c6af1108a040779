/*
 * ClassifierMarker subtype with no members, taken by getProjection and returned by
 * getClassifierType.
 */
package app.types

interface ClassifierType : ClassifierMarker
