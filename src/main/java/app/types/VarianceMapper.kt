package app.types

import sm.n1_2

object VarianceMapper {
    @JvmStatic
    fun toTypeVariance(variance: n1_2): TypeVariance {
        // Exhaustive over n1_2 with no else branch, so a new constant there fails compilation here
        // until it is mapped.
        return when (variance) {
            n1_2.INVARIANT -> TypeVariance.INV
            n1_2.IN_VARIANCE -> TypeVariance.IN
            n1_2.OUT_VARIANCE -> TypeVariance.OUT
        }
    }
}
