package app.types

/**
 * Interface to consider a type to be equal against a [TypeBound]
 */
interface TypeEqualityChecker {
    /**
     * Both arguments are plain TypeBound values; the parameter names place no extra restriction on
     * either.
     */
    fun areEqualTypes(variance: TypeBound, canBeFlexible: TypeBound): Boolean
}
