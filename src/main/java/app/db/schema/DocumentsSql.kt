/*
 * Holds the SQLite schema text for the documents table and for a documents_temp table with the
 * same thirteen columns and unique key, plus SqlBuilder statements over their lookup columns. Each
 * CREATE TABLE string joins fixed column definitions with a unique clause built by Guava's Joiner.
 * The outer and nested objects initialize separately, each on its first access.
 */
package app.db.schema

import com.google.common.base.Joiner
import database.records.QueryBuilder.Direction
import sql.SqlBuilder
import java.util.Arrays

object DocumentsSql {
    /**
     * Joins the three column names with commas, giving " UNIQUE
     * (internal_type,fileable_type,internal_id) ON CONFLICT ABORT ". It must stay above
     * CREATE_TABLE_SQL because object properties initialize in declaration order. Under SQLite, an
     * insert that repeats an existing triple aborts the statement, but rows with NULL in any of
     * the three columns never conflict.
     */
    private val uniqueKeyStatement: String =
        " UNIQUE (${
            Joiner.on(',').appendTo(
                StringBuilder(),
                Arrays.asList(
                    "internal_type",
                    "fileable_type",
                    "internal_id"
                )
            )
        }) ON CONFLICT ABORT "

    /**
     * The downloaded and ignored columns are NOT NULL with no default, so every insert must set
     * them. The unique clause follows the trailing comma of last_modification, and " )" closes the
     * column list.
     */
    val CREATE_TABLE_SQL =
        "CREATE TABLE documents (" +
                "_id INTEGER PRIMARY KEY," +
                "internal_id INTEGER," +
                "internal_type TEXT," +
                "url VARCHAR," +
                "size INTEGER," +
                "position INTEGER," +
                "fileable_id INTEGER," +
                "fileable_type VARCHAR," +
                "file_type VARCHAR," +
                "directory VARCHAR," +
                "downloaded BOOLEAN NOT NULL," +
                "ignored BOOLEAN NOT NULL," +
                "last_modification DATETIME," +
                "$uniqueKeyStatement" +
                " )"

    val FILEABLE_INDEX_SQL =
        SqlBuilder.build(
            "documents",
            Direction.ASC,
            "fileable_id",
            "file_type",
            "fileable_type"
        )

    /**
     * Uses the same three columns as FILEABLE_INDEX_SQL, but led by file_type instead of
     * fileable_id.
     */
    val FILE_TYPE_INDEX_SQL =
        SqlBuilder.build(
            "documents",
            Direction.ASC,
            "file_type",
            "fileable_type",
            "fileable_id"
        )

    val DOWNLOAD_IGNORE_INDEX_SQL =
        SqlBuilder.build(
            "documents",
            Direction.ASC,
            "downloaded",
            "ignored"
        )

    val INTERNAL_INDEX_SQL =
        SqlBuilder.build(
            "documents",
            Direction.ASC,
            "internal_id",
            "internal_type"
        )

    /**
     * Repeats the documents layout and unique key under documents_temp, with its own private copy
     * of the clause, so a column change in one CREATE TABLE string is not picked up by the other.
     */
    object DocumentsTempSql {
        private val uniqueKeyStatement: String =
            " UNIQUE (${
                Joiner.on(',').appendTo(
                    StringBuilder(),
                    Arrays.asList(
                        "internal_type",
                        "fileable_type",
                        "internal_id"
                    )
                )
            }) ON CONFLICT ABORT "

        val CREATE_TABLE_SQL =
            "CREATE TABLE documents_temp (" +
                    "_id INTEGER PRIMARY KEY," +
                    "internal_id INTEGER," +
                    "internal_type TEXT," +
                    "url VARCHAR," +
                    "size INTEGER," +
                    "position INTEGER," +
                    "fileable_id INTEGER," +
                    "fileable_type VARCHAR," +
                    "file_type VARCHAR," +
                    "directory VARCHAR," +
                    "downloaded BOOLEAN NOT NULL," +
                    "ignored BOOLEAN NOT NULL," +
                    "last_modification DATETIME," +
                    "$uniqueKeyStatement" +
                    " )"

        // Adds last_modification after the two internal key columns, which the documents table
        // statements do not include.
        val INTERNAL_MODIFICATION_INDEX_SQL = SqlBuilder.build(
            "documents_temp",
            Direction.ASC,
            "internal_id",
            "internal_type",
            "last_modification"
        )
    }
}
