package json

import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** Puts an amount rounded to 2 decimals with banker's rounding (1.005 gives 1.0, 1.015 gives 1.02). */
fun JsonObjectBuilder.putRounded(key: String, value: BigDecimal) {
    put(key, value.setScale(2, RoundingMode.HALF_EVEN).toDouble())
}
