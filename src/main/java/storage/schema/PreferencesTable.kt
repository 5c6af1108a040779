/*
 * Builds the preferences table creation SQL in two spellings that differ only in the space after
 * the table name; each is a Lazy, assembled on the first read of .value.
 */
package storage.schema

import com.google.common.base.Joiner
import java.util.Arrays

object PreferencesTable {
  // Preferences table creation sql, with a space after the table name
  val spacedTableSql = lazy {
    // With a single column, Joiner adds no comma, so this yields CREATE TABLE preferences (_id
    // INTEGER PRIMARY KEY,key INTEGER,value TEXT, UNIQUE (key) ON CONFLICT ABORT  ).
    StringBuilder()
        .append("CREATE TABLE ")
        .append("preferences")
        .append(" (")
        .append("_id")
        .append(" INTEGER PRIMARY KEY,")
        .append("key").append(" INTEGER,")
        .append("value").append(" TEXT,")
        .append(" UNIQUE (")
        .apply { Joiner.on(',').appendTo(this, Arrays.asList("key")) }
        .append(") ")
        .append("ON CONFLICT ABORT ")
        .append(" )")
        .toString()
  }

  // Preferences table creation sql, without a space after the table name
  val compactTableSql = lazy {
    // Produces the same text, but it starts CREATE TABLE preferences(_id.
    StringBuilder()
        .append("CREATE TABLE ")
        .append("preferences")
        .append("(")
        .append("_id")
        .append(" INTEGER PRIMARY KEY,")
        .append("key").append(" INTEGER,")
        .append("value").append(" TEXT,")
        .append(" UNIQUE (")
        .apply { Joiner.on(',').appendTo(this, Arrays.asList("key")) }
        .append(") ")
        .append("ON CONFLICT ABORT ")
        .append(" )")
        .toString()
  }
}
