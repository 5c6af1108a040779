package sql

import database.records.QueryBuilder

/**
 * SQL statements of the local store's schema.
 */
object SqlBuilder {

    /**
     * CREATE INDEX statement over the given columns of table, each sorted in direction; the index
     * is named after the table and its columns.
     */
    @JvmStatic
    fun build(table: String, direction: QueryBuilder.Direction, vararg columns: String): String =
        "CREATE INDEX IF NOT EXISTS ${table}_${columns.joinToString("_")}_index ON $table (" +
            columns.joinToString(",") { "$it ${direction.name}" } + ")"
}
