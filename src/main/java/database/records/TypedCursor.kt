/*
 * Decodes a cursor row by its declared column types. Subclasses read raw values through the four
 * abstract readers, and fill stores each converted value at the same index in rowValues.
 */
package database.records

import database.Cursor
import java.io.File
import java.math.BigDecimal

abstract class TypedCursor(val columns: Array<ColumnType>) : Cursor() {

    /**
     * All possible data types
     */
    enum class ColumnType {
        BIG_DECIMAL,
        BOOLEAN,
        DOUBLE,
        FILE,
        FLOAT,
        INT,
        LONG,
        STRING
    }

    /**
     * The column count is the number of declared types, not the number of columns the query
     * returns.
     */
    override fun count(): Int {
        return columns.size
    }

    /**
     * Fill the row with properly decoded types
     */
    override fun fill() {
        // DOUBLE, FLOAT and INT are all read as a BigDecimal and then narrowed, so a null read
        // stays null.
        columns.forEachIndexed { index, type ->
            rowValues()[index] = when (type) {
                ColumnType.BIG_DECIMAL -> readBigDecimal(index)
                ColumnType.DOUBLE -> readBigDecimal(index)?.toDouble()
                ColumnType.FLOAT -> readBigDecimal(index)?.toFloat()
                ColumnType.INT -> readBigDecimal(index)?.toInt()
                ColumnType.LONG -> readLong(index)
                ColumnType.BOOLEAN -> readBoolean(index)
                // A path becomes a File only when that file exists on disk; otherwise the value is
                // null.
                ColumnType.FILE -> readString(index)?.let { File(it).takeIf { it.exists() } }
                ColumnType.STRING -> readString(index)
                else -> throw IllegalArgumentException("Unsupported data type : $type")
            }
        }
    }

    abstract fun readBoolean(index: Int): Boolean?
    abstract fun readLong(index: Int): Long?
    abstract fun readBigDecimal(index: Int): BigDecimal?
    abstract fun readString(index: Int): String?
}
