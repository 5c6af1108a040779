package listeners

import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem

/**
 * Receives the choices made on the parametric entry screens (dimensions, then item count) and
 * keeps what was entered there ([data]).
 */
interface ParametricListener {

    /** The dimensions of origin were entered: its item-count step comes next. */
    fun updateParametricCount(origin: CatalogItem)

    /** The end of origin was chosen (a parametric entry's last step, a product sheet's 3D button): its click action runs. */
    fun handleParametricAction(origin: CatalogItem)

    /** What was entered on the parametric screens so far. */
    fun data(): ParametricState

    /** The fields a parametric entry fills. */
    class Parameters {
        enum class Field {
            ITEM_COUNT
        }
    }

    /** The values entered on the parametric screens, by field; a field not entered yet has none. */
    class ParametricState {
        private val values = HashMap<Parameters.Field, Int>()

        operator fun get(field: Parameters.Field): Int? = values[field]

        operator fun set(field: Parameters.Field, value: Int) {
            values[field] = value
        }
    }
}
