package tables

/** Cache table of the fields of the product sheets. */
class ProductSheetFieldTable {
    fun tableName(): String = "product_sheet_field"
}
