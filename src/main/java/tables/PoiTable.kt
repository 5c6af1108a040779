package tables

/** Cache table of the points of information shown on the models. */
class PoiTable {
    fun tableName(): String = "point_of_informations"
}
