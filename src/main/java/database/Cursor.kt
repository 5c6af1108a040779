package database

import java.io.Closeable

/**
 * A forward-only cursor over the rows of a query; [fill] puts the decoded values of the current
 * row into [rowValues], one slot per column.
 */
abstract class Cursor : Closeable {

    private var values: Array<Any?>? = null

    /** Number of columns of a row. */
    abstract fun count(): Int

    /** Decodes the current row into [rowValues]. */
    abstract fun fill()

    /** Moves the underlying rows to the next one; false when there is none left. */
    protected abstract fun advance(): Boolean

    fun rowValues(): Array<Any?> = values ?: arrayOfNulls<Any?>(count()).also { values = it }

    /** Moves to the next row and decodes it; false past the last row. */
    fun moveToNext(): Boolean {
        if (!advance()) return false
        rowValues().fill(null)
        fill()
        return true
    }

    fun readValue(index: Int): Any? = rowValues()[index]

    /** Sets a column of the current row to a value that must not be null. */
    fun bindValue(index: Int, value: Any?) {
        rowValues()[index] = value!!
    }

    fun bindNullable(index: Int, value: Any?) {
        rowValues()[index] = value
    }

    fun getNumber(index: Int): Number? = readValue(index) as Number?

    fun getLong(index: Int): Long = getNumber(index)!!.toLong()

    fun getLongOrNull(index: Int): Long? = getNumber(index)?.toLong()

    fun getNullableLong(index: Int): Long? = getLongOrNull(index)

    fun getNullableInt(index: Int): Int? = getNumber(index)?.toInt()

    fun getString(index: Int): String = readValue(index) as String

    fun getStringOrNull(index: Int): String? = readValue(index) as String?

    fun getNullableString(index: Int): String? = getStringOrNull(index)

    fun getBoolean(index: Int): Boolean = readValue(index) as Boolean

    override fun close() {}
}
