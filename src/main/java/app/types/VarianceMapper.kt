package app.types

import kotlin.reflect.jvm.internal.impl.types.Variance

object VarianceMapper {
    @JvmStatic
    fun toTypeVariance(variance: Variance): TypeVariance {
        // Exhaustive over Variance with no else branch, so a new constant there fails compilation here
        // until it is mapped.
        return when (variance) {
            Variance.INVARIANT -> TypeVariance.INV
            Variance.IN_VARIANCE -> TypeVariance.IN
            Variance.OUT_VARIANCE -> TypeVariance.OUT
        }
    }
}
