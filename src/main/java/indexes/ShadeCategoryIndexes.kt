package indexes

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

/** Index of the `shade_categories` table, for the lookups of categories by parent. */
object ShadeCategoryIndexes {
    val CREATE_INDEXES: String = SqlBuilder.build("shade_categories", Direction.ASC, "parent_id")
}
