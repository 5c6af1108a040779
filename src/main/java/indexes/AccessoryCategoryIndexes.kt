package indexes

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

/** Index of the `acc_cats` table, for the lookups of categories by parent. */
object AccessoryCategoryIndexes {
    val CREATE_INDEXES: String = SqlBuilder.build("acc_cats", Direction.ASC, "parent_id")
}
