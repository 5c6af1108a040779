/*
 * An in-memory SQLite database, wrapped in Database, gets the documents table and its index from
 * the schema before anything is inserted. The test inserts three rows through RecordBuilder and
 * builds a select with QueryBuilder: one equality filter, an IN list and an ascending order. It
 * reads each row back through TypedCursor, using the column types given in select order.
 */
package storage;

import static database.records.TypedCursor.ColumnType.BOOLEAN;
import static database.records.TypedCursor.ColumnType.LONG;
import static database.records.TypedCursor.ColumnType.STRING;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import app.db.schema.DocumentsSql;
import database.records.QueryBuilder;
import database.records.RecordBuilder;
import database.records.TypedCursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local store: a table and its index from the schema, records in, rows back by query. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * SQLiteDatabase.create(null) opens a database held in memory. JUnit builds a new instance for
     * each test, so every test starts with an empty database.
     */
    private final Database database = new Database(SQLiteDatabase.create(null));

    /**
     * Each row gets the same fileable_type and file_type, and ignored is always false.
     */
    private void insertDocument(long fileableId, long position, String url, boolean downloaded) {
        RecordBuilder record = new RecordBuilder();
        record.putLong("fileable_id", fileableId);
        record.putString("fileable_type", "furniture");
        record.putString("file_type", "photo");
        record.putLong("position", position);
        record.putString("url", url);
        record.putBoolean("downloaded", downloaded);
        record.putBoolean("ignored", false);
        database.insert("documents", record);
    }

    @Test
    public void documentsOfAFurnitureAreReadBackInOrder() {
        database.execSQL(DocumentsSql.INSTANCE.getCREATE_TABLE_SQL());
        database.execSQL(DocumentsSql.INSTANCE.getFILEABLE_INDEX_SQL());
        insertDocument(7, 2, "b.jpg", false);
        // The apostrophe checks that a quote in a value comes back unchanged.
        insertDocument(7, 1, "it's a.jpg", true);
        insertDocument(8, 1, "c.jpg", false);

        QueryBuilder query = QueryBuilder.create(100);
        query.select("documents", false, "url", "position", "downloaded");
        query.from("documents");
        query.whereEquals("documents", "fileable_type", "furniture");
        // Id 9 has no rows and id 8 is not listed, so only the two documents of fileable 7 come
        // back.
        query.whereIn("documents", "fileable_id", Arrays.asList(7L, 9L));
        // Ascending position puts the position-1 row first, although it was inserted second.
        query.orderBy("documents", "position", QueryBuilder.Direction.ASC);

        List<String> rows = new ArrayList<>();
        // STRING, LONG and BOOLEAN match url, position and downloaded in select order, and the try
        // block closes the cursor.
        try (TypedCursor cursor = database.query(query, STRING, LONG, BOOLEAN)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getLong(1) + " " + cursor.getBoolean(2));
            }
        }
        assertEquals(Arrays.asList("it's a.jpg 1 true", "b.jpg 2 false"), rows);
    }
}
