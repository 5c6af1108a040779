package services

/**
 * Rows of the catalogue reports the scripts write. A [FurnitureRow.catalogId] or
 * [ThemeRow.catalogId] of zero or less means there is no back-office page to link to.
 */
object ReportRows {
    /** A furniture, with its reference */
    class FurnitureRow(val id: Long, val catalogId: Long, val name: String?, val reference: String?)

    /** A theme, with the dressing that holds it */
    class ThemeRow(val id: Long, val catalogId: Long, val dressingId: Long, val name: String?)

    /**
     * The catalogue's problems: furnitures without a structure, furnitures whose themes hold no
     * default one, and themes whose dressing selects no shade.
     */
    class Report(
        val furnitureWithoutStructure: List<FurnitureRow>,
        val furnitureWithoutDefaultTheme: List<FurnitureRow>,
        val themesWithoutFabrics: List<ThemeRow>,
    )
}
