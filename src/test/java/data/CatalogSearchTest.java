/*
 * Runs furniture searches against the catalogue served by a local BackOfficeServer and downloaded
 * into the cache before each test. The loader gives catalogue 1's search fields: the first simple
 * field and the first two advanced fields are kept by position. Each test saves values into a
 * FurnitureSearch and compares, in order, the names of the furniture that CatalogStore.search
 * returns. The After step stops the server and clears the base URL property that downloading set.
 */
package data;

import static org.junit.Assert.assertEquals;

import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureField;
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureFields;
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.ProductSheetField;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.FurnitureFieldsLoader;
import stubs.backoffice.BackOfficeServer;

/** The catalogue's search queries (CatalogStore.search) on the downloaded catalogue, with the fields its search configuration gives. */
@RunWith(RobolectricTestRunner.class)
public class CatalogSearchTest {
    private BackOfficeServer server;
    private CatalogStore store;
    private Catalog catalog;
    private FurnitureField simple;
    private FurnitureField seatHeight;
    private FurnitureField frame;

    @Before
    public void download() throws Exception {
        // Starts a server that stopServer must stop.
        server = CatalogStoreTest.downloadTheCatalogue();
        store = DataLayer.Companion.configurations();
        catalog = DataLayer.Companion.catalogs().find(1L);
        FurnitureFields fields = new FurnitureFieldsLoader(catalog, DataLayer.Companion.getInstance()).call();
        simple = fields.simpleFields().get(0);
        // Taken by position, so these names hold only while the loader keeps seat height first and
        // the frame field second.
        seatHeight = fields.advancedFields().get(0);
        frame = fields.advancedFields().get(1);
    }

    @After
    public void stopServer() {
        server.stop();
        // The download pointed the app at this server through a system property; clearing it keeps
        // it from reaching later tests.
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
    }

    private List<String> find(FurnitureSearch search) {
        List<String> names = new ArrayList<>();
        // Keeps the store's order, so each assertion checks the order of the results as well as
        // their names.
        for (Furniture furniture : store.search(search, catalog)) names.add(furniture.name());
        return names;
    }

    @Test
    public void theSimpleSearchLooksInNamesReferencesAndSheetTexts() {
        FurnitureSearch search = new FurnitureSearch();
        // Upper-case "MALMO" finds "Malmo corner sofa", so the simple search does not depend on
        // case.
        search.saveValue(simple, "MALMO");
        assertEquals(List.of("Malmo corner sofa"), find(search));
        search.saveValue(simple, "Pine");
        assertEquals(List.of("Oslo sofa"), find(search));
        search.saveValue(simple, "TRM-200");
        assertEquals(List.of("Tromso wardrobe"), find(search));
        // An empty search finds the whole catalogue, by its catalogue position; a bound typed then cleared narrows nothing.
        search.saveValue(seatHeight, "45", "");
        search.saveValue(seatHeight, "", "");
        search.saveValue(simple, "");
        assertEquals(List.of("Oslo sofa", "Bergen armchair", "Tromso wardrobe", "Malmo corner sofa"), find(search));
    }

    @Test
    public void fieldsMustAllMatchAndBoundsAreIncluded() {
        FurnitureSearch search = new FurnitureSearch();
        // A minimum of 45 still finds the Oslo sofa, while 46 finds nothing, so a bound equal to
        // the value matches.
        search.saveValue(seatHeight, "45", "");
        assertEquals(List.of("Oslo sofa"), find(search));
        search.saveValue(seatHeight, "46", "");
        assertEquals(List.of(), find(search));
        // Clearing the minimum and setting a maximum of 45 leaves the Oslo sofa, until the frame's
        // "steel" rules it out.
        search.saveValue(seatHeight, "", "45");
        search.saveValue(frame, "steel");
        assertEquals(List.of(), find(search));
        search.saveValue(frame, "solid");
        assertEquals(List.of("Oslo sofa"), find(search));
        // A second sheet field of the frame's kind is a field of its own: its value counts too.
        ProductSheetField.ProductSheetFieldTempData cover = new ProductSheetField.ProductSheetFieldTempData();
        cover.id = 99L;
        cover.name = "Cover";
        cover.type = frame.getProductSheetField().type();
        cover.searchType = frame.getProductSheetField().searchType();
        cover.predefinedSearchField = frame.getProductSheetField().predefinedSearchField();
        // The cover field copies the frame's type, search type and predefined search field, yet
        // its "velvet" must match too, and nothing does.
        search.saveValue(new FurnitureField(new ProductSheetField(cover), null, null), "velvet");
        assertEquals(List.of(), find(search));
        // The garden catalogue's search form has its own sheet field alone: the living catalogue's fields are its own.
        List<FurnitureField> garden = new FurnitureFieldsLoader(DataLayer.Companion.catalogs().find(2L), DataLayer.Companion.getInstance()).call().advancedFields();
        assertEquals(1, garden.size());
        assertEquals("Material", garden.get(0).getProductSheetField().name());
    }
}
