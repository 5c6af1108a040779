package tables

/** Cache table of the zones of the models that dressings, shades and accessories target. */
class ZoneTable {
    fun tableName(): String = "zones"
}
