package tables

/** Cache table linking zones to documents. */
class ZoneLinkTable {
    fun tableName(): String = "zone_link"
}
