package tables

/** Cache table of the product sheet values of the catalogue's objects. */
class DynamicFieldLinkTable {
    fun tableName(): String = "dynamic_field_link"
}
