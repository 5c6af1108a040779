/*
 * Furniture lookups by id, by names and tags, by flags or by criteria, plus reset and release
 * methods. queryFurnitureByCriteria defaults its three sets to empty and its other four filters to
 * null. furnitureQueries holds nullable functions that produce Cursors.
 */
package app.search.queries

import database.Cursor

interface FurnitureQueries {
    fun queryFurnitureById(id: Long)
    fun queryFurnitureByNames(names: Set<String>?, tags: Set<String>?): Cursor
    val furnitureQueries: List<(() -> Cursor)?>?
    fun queryFurnitureByCriteria(
        names: Set<String> = emptySet(),
        tags: Set<String> = emptySet(),
        ids: Set<Long> = emptySet(),
        q: String? = null,
        flag: Boolean? = null,
        includedIds: Set<Long>? = null,
        excludedIds: Set<Long>? = null
    ): Cursor

    fun resetFurnitureQueries()
    fun queryFurnitureByFlags(names: Set<String>?, tags: Set<String>?, sortingGroup: Boolean): Cursor

    fun releaseFurnitureQuery(sorti: Long)
}
