package mail.generation

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import java.math.BigDecimal
import java.math.RoundingMode

/** Writes a room surface, and what a configuration's shades sold by surface need to cover it. */
class SurfaceFormatter {

    /** "12.5 m²" */
    fun toSurface(surface: BigDecimal): String =
        surface.stripTrailingZeros().toPlainString() + " " + Model.instance().text(Strings.FURNITURE_DIMENSION_UNIT_M) + "²"

    /**
     * "Oak: 4 packs", one entry a shade sold by surface, each unit count rounded up as
     * [com.talrerel.osmose.core.model.objects.server.Shade.numberOfUnitsForSurface] does; null
     * when no shade of configuration is sold by surface.
     */
    fun toDetails(configuration: Configuration, surface: BigDecimal): String? =
        configuration.shades().values
            .filter { it.surface() != null && it.surface().signum() > 0 }
            .distinct()
            .map { shade -> "${shade.name()}: ${surface.divide(shade.surface(), 0, RoundingMode.CEILING).toPlainString()} ${shade.unit() ?: ""}".trimEnd() }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
}
