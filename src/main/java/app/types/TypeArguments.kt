/*
 * Marker with no members; TypeSystemContext reads it through getSize and getArgument.
 */
package app.types

interface TypeArguments
