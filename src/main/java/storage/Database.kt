package storage

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor
import java.math.BigDecimal

/**
 * The local SQLite store: runs statements and queries, with every value bound as a parameter.
 */
class Database(val db: SQLiteDatabase) {

    /** Runs a query without values; columns gives the type of each selected column, in order. */
    fun query(sql: String, vararg columns: TypedCursor.ColumnType): TypedCursor =
        select(sql, emptyList(), columns)

    /** Runs a query with arguments bound to its ?s, in order. */
    fun query(sql: String, arguments: List<Any?>, vararg columns: TypedCursor.ColumnType): TypedCursor =
        select(sql, arguments, columns)

    /** Runs the query of builder with its values bound. */
    fun query(builder: QueryBuilder, vararg columns: TypedCursor.ColumnType): TypedCursor =
        select(builder.toString(), builder.arguments, columns)

    fun execSQL(sql: String) {
        db.execSQL(sql)
    }

    /** Same as [execSQL]. */
    fun execSql(sql: String) = execSQL(sql)

    /** Same as [execSQL]. */
    fun execute(sql: String) = execSQL(sql)

    /** Inserts the values of record as one row of table and returns its row id. */
    fun insert(table: String, record: RecordBuilder): Long {
        val values = ContentValues()
        record.booleans.forEach { (key, value) -> values.put(key, value) }
        record.doubles.forEach { (key, value) -> values.put(key, value) }
        record.ints.forEach { (key, value) -> values.put(key, value) }
        record.floats.forEach { (key, value) -> values.put(key, value) }
        record.longs.forEach { (key, value) -> values.put(key, value) }
        record.strings.forEach { (key, value) -> values.put(key, value) }
        return db.insertOrThrow(table, null, values)
    }

    /**
     * Sets the columns of every record of results on the rows of its table that match clause, and
     * returns the number of rows changed.
     */
    fun updateRows(results: List<MappingResult>, clause: QueryBuilder.Clause): Int =
        results.sumOf { result ->
            result.records.sumOf { record ->
                val values = columnValues(record)
                val sql = values.joinToString(", ", "UPDATE ${result.tableName} SET ", " WHERE ${clause.sql}") { "${it.first} = ?" }
                db.compileStatement(sql).use { statement ->
                    bind(statement, values.map { it.second } + clause.arguments)
                    statement.executeUpdateDelete()
                }
            }
        }

    /** Same as [updateRows]. */
    fun update(results: List<MappingResult>, clause: QueryBuilder.Clause): Int = updateRows(results, clause)

    /** Deletes the rows of table matching clause and returns their count. */
    fun delete(table: String, clause: QueryBuilder.Clause): Int =
        delete(table, clause.sql, *clause.arguments.toTypedArray())

    /** Deletes the rows of table matching where (every row when null) and returns their count. */
    fun delete(table: String, where: String?, vararg arguments: Any?): Int {
        val sql = if (where == null) "DELETE FROM $table" else "DELETE FROM $table WHERE $where"
        return db.compileStatement(sql).use { statement ->
            bind(statement, arguments.asList())
            statement.executeUpdateDelete()
        }
    }

    /** The columns of record with their values, the columns of each type after the previous type's. */
    private fun columnValues(record: RecordBuilder): List<Pair<String, Any?>> =
        listOf(record.booleans, record.doubles, record.ints, record.floats, record.longs, record.strings)
            .flatMap { values -> values.map { (key, value) -> key to value } }

    private fun select(sql: String, arguments: List<Any?>, columns: Array<out TypedCursor.ColumnType>): TypedCursor {
        val cursor = db.rawQueryWithFactory(
            { _, driver, table, query ->
                bind(query, arguments)
                android.database.sqlite.SQLiteCursor(driver, table, query)
            },
            sql, null, "",
        )
        return SqliteCursor(cursor, arrayOf(*columns))
    }

    private fun bind(program: SQLiteProgram, arguments: List<Any?>) {
        arguments.forEachIndexed { i, value ->
            val index = i + 1
            when (value) {
                null -> program.bindNull(index)
                is Boolean -> program.bindLong(index, if (value) 1L else 0L)
                is Double, is Float, is BigDecimal -> program.bindDouble(index, (value as Number).toDouble())
                is Number -> program.bindLong(index, value.toLong())
                is ByteArray -> program.bindBlob(index, value)
                else -> program.bindString(index, value.toString())
            }
        }
    }

    /** Decodes the rows of an Android cursor. */
    private class SqliteCursor(
        private val cursor: android.database.Cursor,
        columns: Array<TypedCursor.ColumnType>,
    ) : TypedCursor(columns) {

        override fun advance(): Boolean = cursor.moveToNext()

        override fun readBoolean(index: Int): Boolean? =
            if (cursor.isNull(index)) null else cursor.getLong(index) != 0L

        override fun readLong(index: Int): Long? =
            if (cursor.isNull(index)) null else cursor.getLong(index)

        override fun readBigDecimal(index: Int): BigDecimal? = when (cursor.getType(index)) {
            android.database.Cursor.FIELD_TYPE_NULL -> null
            android.database.Cursor.FIELD_TYPE_INTEGER -> BigDecimal.valueOf(cursor.getLong(index))
            android.database.Cursor.FIELD_TYPE_FLOAT -> BigDecimal.valueOf(cursor.getDouble(index))
            else -> BigDecimal(cursor.getString(index))
        }

        override fun readString(index: Int): String? = cursor.getString(index)

        override fun close() {
            cursor.close()
        }
    }
}
