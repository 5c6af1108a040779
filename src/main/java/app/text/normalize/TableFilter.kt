package app.text.normalize

/** Selects the row of id in the cache table [table]. */
data class TableFilter(val table: String, val id: Long)
