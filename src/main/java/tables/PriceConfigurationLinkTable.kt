package tables

/** Cache table linking price configurations to the objects they price. */
class PriceConfigurationLinkTable {
    fun tableName(): String = "price_configuration_links"
}
