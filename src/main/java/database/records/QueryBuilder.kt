package database.records

/**
 * Builds a SELECT statement; [toString] gives its SQL, where every value is a `?` placeholder
 * bound from [arguments] in the same order.
 */
class QueryBuilder(capacity: Int) {

    /** Sort direction of an ordering or of an index column. */
    enum class Direction { ASC, DESC }

    private val select = StringBuilder(capacity)
    private val from = StringBuilder()
    private val where = StringBuilder()
    private val orderBy = StringBuilder()

    /** Values of the placeholders, in the order they appear in the SQL. */
    val arguments = mutableListOf<Any?>()

    /** Selects the given columns of table, or all of its columns when none is given. */
    fun select(table: String, distinct: Boolean, vararg columns: String) {
        if (select.isEmpty()) {
            select.append(if (distinct) "SELECT DISTINCT " else "SELECT ")
        } else {
            select.append(", ")
        }
        if (columns.isEmpty()) {
            select.append(table).append(".*")
        } else {
            columns.joinTo(select, ", ") { "$table.$it" }
        }
    }

    fun from(table: String) {
        from.append(if (from.isEmpty()) " FROM " else ", ").append(table)
    }

    /** Keeps the rows whose column equals value; conditions are joined with AND. */
    fun whereEquals(table: String, column: String, value: Any?) {
        condition(table, column).append(" = ?")
        arguments.add(value)
    }

    /** Keeps the rows whose column holds one of values. */
    fun whereIn(table: String, column: String, values: Collection<*>) {
        factory.appendInValues(condition(table, column).append(" IN ("), values).append(")")
        arguments.addAll(values)
    }

    fun orderBy(table: String, column: String, direction: Direction) {
        orderBy.append(if (orderBy.isEmpty()) " ORDER BY " else ", ")
            .append(table).append('.').append(column).append(' ').append(direction.name)
    }

    private fun condition(table: String, column: String): StringBuilder =
        where.append(if (where.isEmpty()) " WHERE " else " AND ").append(table).append('.').append(column)

    override fun toString(): String = "$select$from$where$orderBy"

    /** A WHERE condition: its SQL, with a `?` placeholder for each of [arguments], in order. */
    class Clause(val sql: String, val arguments: List<Any?>) {
        override fun toString(): String = sql
    }

    /** Builds the conditions of UPDATE and DELETE statements, their values left as placeholders. */
    object Factory {

        /** Condition on the row whose column equals id. */
        fun idEquals(table: String, column: String, id: Any?): Clause = Clause("$table.$column = ?", listOf(id))

        /** Condition on the rows whose column holds one of values. */
        fun inClause(table: String, column: String, values: Collection<*>): Clause =
            Clause(appendInValues(StringBuilder("$table.$column IN ("), values).append(")").toString(), values.toList())

        /**
         * Appends one `?` placeholder a value, comma-separated; the caller binds values in the same
         * order.
         */
        fun appendInValues(sql: StringBuilder, values: Collection<*>): StringBuilder =
            values.joinTo(sql, ",") { "?" }
    }

    companion object {
        @JvmStatic
        fun create(capacity: Int) = QueryBuilder(capacity)

        @JvmField
        val factory = Factory

        /** Condition on the rows of table whose column equals value, as [Factory.idEquals]. */
        fun whereEquals(table: String, column: String, value: Any?): Clause = Factory.idEquals(table, column, value)
    }
}
