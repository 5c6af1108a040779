package tables

/** Cache table of the price configurations: the variable a price depends on and how it applies. */
class PriceConfigurationTable {
    fun tableName(): String = "price_configuration"
}
