/*
 * Checks how SyncRecordMapper turns one object of a server answer into a change on the cache
 * database. For a removal source it returns a Completable that deletes rows; for mapped tables it
 * returns a MappingResult of row builders. Answers are built with json(), with numbers given as
 * doubles. Results are read from the built records or, for removals, by querying the
 * dressing_links table. Each call uses a fresh mapper around a table taken from
 * DataStore.Companion.tables().
 */
package app.callbacks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.cache.sync.CacheManager;
import app.translate.TranslatedDataSource;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import database.DataStore;
import database.records.MappingResult;
import database.records.ParameterMap;
import database.records.RecordBuilder;
import database.records.TypedCursor;
import errors.ApplicationException;
import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tables.DocumentTable;
import tables.DressingTargetTable;
import tables.LinkTable;
import tables.VersionTable;

/** Issue 4: the rules of the sync's mappings (SyncRecordMapper) on the app's cache database. */
@RunWith(RobolectricTestRunner.class)
public class SyncRecordMapperTest {

    /** One object of a server answer, its numbers as JSON parsing gives them. */
    private static ParameterMap json(Object... keysAndValues) {
        // Arguments alternate key then value; an odd count makes the loop read past the end and
        // throw ArrayIndexOutOfBoundsException.
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return new ParameterMap(values, true);
    }

    private static List<Long> dressingLinkIds() {
        List<Long> ids = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails, and ORDER BY keeps the list
        // comparable with List.of.
        try (TypedCursor cursor = DataStore.Companion.tables().getDatabase()
                .query("SELECT _id FROM dressing_links ORDER BY _id", TypedCursor.ColumnType.LONG)) {
            while (cursor.moveToNext()) ids.add(cursor.getLong(0));
        }
        return ids;
    }

    @Test
    public void aRemovalDeletesTheListedRowsOnly() throws Exception {
        CacheManager tables = DataStore.Companion.tables();
        List<ParameterMap> links = new ArrayList<>();
        // Stores three links, ids 1 to 3, all on dressing 1 and zone 1, each with its own shade
        // id.
        for (double id = 1; id <= 3; id++) links.add(json("id", id, "dressing_id", 1.0, "zone_id", 1.0, "shade_id", id));
        tables.storeParts(APIEndpoint.DRESSING_SHADE_LINKS, links);
        // As the sync sees it: a table to remove from (kind 6), not the link mapping of a LinkTable (kind 19).
        TranslatedDataSource table = tables.sourceOf(APIEndpoint.DRESSING_SHADE_LINKS);

        ((Completable) new SyncRecordMapper(table).apply(json("ids", List.of(1.0, 3.0, 9.0)))).blockingAwait();
        // Ids 1 and 3 are deleted and 9 matches no row, which leaves only row 2 with no error.
        assertEquals(List.of(2L), dressingLinkIds());
        // An answer without ids removes nothing.
        ((Completable) new SyncRecordMapper(table).apply(json())).blockingAwait();
        // Row 2 is still the only row left.
        assertEquals(List.of(2L), dressingLinkIds());
    }

    @Test
    public void dressingTargetFlagsDefaultAsTheServerMeans() throws Exception {
        // A target answer whose only flag is auto_add.
        MappingResult result = (MappingResult) new SyncRecordMapper(new DressingTargetTable(DataStore.Companion.tables()))
                .apply(json("id", 4.0, "dressing_id", 1.0, "zone_id", 2.0, "auto_add", true));
        RecordBuilder row = result.getRecords().get(0);
        // auto_add is copied as given.
        assertEquals(Boolean.TRUE, row.booleans.get("auto_add"));
        // override is absent from the answer and stays unset rather than getting a default.
        assertNull(row.booleans.get("override"));
        // Master target and link to similar targets are on unless the server turns them off.
        assertEquals(Boolean.TRUE, row.booleans.get("m_t"));
        assertEquals(Boolean.TRUE, row.booleans.get("l_t_s_t"));
    }

    @Test
    public void aDocumentOfAnUnknownTypeIsDropped() throws Exception {
        // A document whose type is not one the mapper maps to a row.
        MappingResult result = (MappingResult) new SyncRecordMapper(new DocumentTable(DataStore.Companion.tables()))
                .apply(json("id", 7.0, "type", "hologram", "fileable_type", "furniture", "fileable_id", 1.0, "updated_at", 1.0));
        // The result still names the documents table but holds no row.
        assertEquals("documents", result.getTableName());
        assertTrue(result.getRecords().isEmpty());
    }

    @Test
    public void aTagLinkKeepsItsTypeAsStoredAndDropsAnUnknownOne() throws Exception {
        // The mapper is built here with a second argument of null.
        LinkTable tagLinks = new LinkTable(DataStore.Companion.tables(), "tag_links");
        MappingResult shade = (MappingResult) new SyncRecordMapper(tagLinks, null)
                .apply(json("id", 1.0, "tag_id", 2.0, "taggable_id", 3.0, "taggable_type", "Shade"));
        // The taggable type is stored lower-cased, as shade.
        assertEquals("shade", shade.getRecords().get(0).strings.get("taggable_type"));
        MappingResult unknown = (MappingResult) new SyncRecordMapper(tagLinks, null)
                .apply(json("id", 1.0, "tag_id", 2.0, "taggable_id", 3.0, "taggable_type", "Furniture"));
        // Furniture is not a taggable type the mapper keeps, so no row is built.
        assertTrue(unknown.getRecords().isEmpty());
    }

    @Test
    public void aVersionAboveSixIsRefused() throws Exception {
        VersionTable versions = new VersionTable(DataStore.Companion.tables());
        // Version 7 makes apply throw ApplicationException instead of returning a result.
        assertThrows(ApplicationException.class, () -> new SyncRecordMapper(versions).apply(json("version", 7.0)));
    }
}
