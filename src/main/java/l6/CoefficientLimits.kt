package l6

import java.math.BigDecimal

/** The limits of a catalogue's price coefficient in the settings. */
object CoefficientLimits {
    @JvmField val COEFFICIENT_MIN = BigDecimal("0.01")
    @JvmField val COEFFICIENT_MAX = BigDecimal("100")
}
