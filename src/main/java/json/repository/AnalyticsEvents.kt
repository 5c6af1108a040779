package json.repository

import database.Cursor

/**
 * A cursor over rows built in memory: [fillRows] lists them on first use, each a map from column
 * index to value, and [bindRow] binds one of them as the current row.
 */
abstract class AnalyticsEvents : Cursor() {

    private val rows: List<Map<Int, Any?>> by lazy { mutableListOf<MutableMap<Int, Any?>>().also { fillRows(it) } }

    private var position = -1

    abstract fun fillRows(list: MutableList<MutableMap<Int, Any?>>)

    abstract fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>)

    /** The columns of the widest row. */
    override fun count(): Int = rows.maxOfOrNull { it.size } ?: 0

    override fun advance(): Boolean = ++position < rows.size

    override fun fill() {
        bindRow(this, rows[position])
    }
}
