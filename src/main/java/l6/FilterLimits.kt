package l6

import java.math.BigDecimal

/**
 * The limits the settings' R&D rows allow for the tracking filters' values (minimum cutoff
 * frequency, beta, derivative cutoff), for rotation and for translation.
 */
object FilterLimits {
    @JvmField val FCUTOFF_MIN = BigDecimal("0.001")
    @JvmField val FCUTOFF_MAX = BigDecimal("100")
    @JvmField val BETA_MIN = BigDecimal.ZERO
    @JvmField val BETA_MAX = BigDecimal("100")
    @JvmField val DCUTOFF_MIN = BigDecimal("0.001")
    @JvmField val DCUTOFF_MAX = BigDecimal("10")
    @JvmField val TRANSLATION_FCUTOFF_MIN = BigDecimal("0.001")
    @JvmField val TRANSLATION_FCUTOFF_MAX = BigDecimal("100")
    @JvmField val TRANSLATION_BETA_MIN = BigDecimal.ZERO
    @JvmField val TRANSLATION_BETA_MAX = BigDecimal("100")
    @JvmField val TRANSLATION_DCUTOFF_MIN = BigDecimal("0.001")
    @JvmField val TRANSLATION_DCUTOFF_MAX = BigDecimal("10")
}
