/*
 * Three positions, read by getConstraintPosition and attached by withConstraintPosition in
 * TypeSystemContext.
 */
package app.types

enum class ConstraintPosition {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION
}
