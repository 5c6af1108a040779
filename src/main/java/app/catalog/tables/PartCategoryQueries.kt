package app.catalog.tables

import database.Cursor

/** Queries of a table of part categories and of its links to the parts. */
interface PartCategoryQueries {
    /** Name of the categories table. */
    fun getTable(): String

    /** The (part_id, part_cat_id) links of the parts of partIds. */
    fun findByPartIds(partIds: Collection<Long>): Cursor

    /** The categories of id, of one of refs and under the parent remModelId, each filter applied when given. */
    fun select(id: Long?, refs: List<String>?, remModelId: Long?): Cursor
}
