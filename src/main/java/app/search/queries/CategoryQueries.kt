/*
 * Category queries returning a Cursor. The criteria query takes a Pair of CategoryScope and id,
 * and CategoryScope has a single value.
 */
package app.search.queries

import app.text.normalize.Pair
import database.Cursor

interface CategoryQueries {
    fun queryCategoriesByCriteria(configuration: Long?, instance: Pair<CategoryScope?, Long?>): Cursor
    fun queryCategoryById(id: Long): Cursor

    enum class CategoryScope { CATEGORIES }
}
