package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrerel.osmose.android.api.ApiService;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.enums.FillMode;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.objects.server.Zone;
import database.DataStore;
import database.records.ParameterMap;
import database.records.RecordBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.Database;
import stubs.backoffice.BackOfficeServer;

/** The catalogue parts the back office serves, stored in the cache and read back as a configuration. */
@RunWith(RobolectricTestRunner.class)
public class CatalogStoreTest {
    private BackOfficeServer server;
    private ApiService service;

    @Before
    public void startServer() throws Exception {
        server = new BackOfficeServer(BackOfficeServer.defaultDataDir());
        server.start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl());
        ServiceProvider.login("demo", "demo123").blockingGet();
        service = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT).blockingGet();
        DataLayer.openCache(RuntimeEnvironment.getApplication());
        List<Catalog> catalogs = new ArrayList<>();
        for (long id = 1; id <= 2; id++) {
            Catalog.CatalogTempData catalog = new Catalog.CatalogTempData();
            catalog.id = id;
            catalog.currency = "EUR";
            catalog.translationChoice = new TranslationChoice("en-GB", null);
            catalogs.add(new Catalog(catalog));
        }
        DataLayer.Companion.catalogs().store(catalogs);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
    }

    @Test
    public void syncedFurnitureIsReadBackWithItsShadesAndThemes() {
        for (APIEndpoint endpoint : new APIEndpoint[] {APIEndpoint.FURNITURES, APIEndpoint.THEMES,
                APIEndpoint.THEME_LINKS, APIEndpoint.SHADES, APIEndpoint.ACCESSORIES}) {
            assertTrue(DataStore.Companion.tables().storeParts(endpoint, objects(endpoint.name().toLowerCase())));
        }
        assertTrue(DataStore.Companion.tables().storeParts(APIEndpoint.ASSEMBLY_LOCATIONS, objects("accessorization/locations")));
        assertTrue(DataStore.Companion.tables().storeParts(APIEndpoint.ASSEMBLY_LOCATION_LINKS, objects("accessorization/location_links")));
        // The zones and the dressing's targets and links, whose sync mapping is not in the build yet.
        Database database = DataStore.Companion.tables().getDatabase();
        for (ParameterMap zone : objects("zones")) {
            RecordBuilder row = new RecordBuilder();
            row.putLong("_id", zone.asLong("id"));
            row.putString("config_target", zone.asStringOrNull("config_target").replace(" ", ""));
            row.putString("material_ids", Zone.materialIdsToString(zone.asLongList("material_ids")));
            database.insert("zones", row);
        }
        for (ParameterMap target : objects("dressing_configurations")) {
            RecordBuilder row = new RecordBuilder();
            row.putLong("dressing_id", target.asLong("dressing_id"));
            row.putLong("zone_id", target.asLong("zone_id"));
            database.insert("dressing_targets", row);
        }
        for (ParameterMap link : objects("dressing_links")) {
            RecordBuilder row = new RecordBuilder();
            row.putLong("dressing_id", link.asLong("dressing_id"));
            row.putLong("zone_id", link.asLong("zone_id"));
            row.putLong("shade_id", link.asLong("shade_id"));
            database.insert("dressing_links", row);
        }

        CatalogStore store = DataLayer.Companion.configurations();
        Configuration plain = store.readConfiguration(1L, null).blockingGet();
        assertEquals("OSLO", plain.furniture().reference());
        assertTrue(plain.shades().isEmpty());

        Configuration configuration = ConfigurationConverter.readConfigurationId(
                "OSLO||CID|1||T|S2||U|back|blue||U|side|footstool", store, false);
        List<String> shades = new ArrayList<>();
        for (Shade shade : configuration.shades().values()) shades.add(shade.name());
        assertEquals(Collections.singletonList("Fjord blue"), shades);
        List<String> accessories = new ArrayList<>();
        for (Accessory accessory : configuration.accessories().values()) accessories.add(accessory.name());
        assertEquals(Collections.singletonList("Footstool"), accessories);
        PartInstance side = configuration.accessories().keySet().iterator().next();
        List<String> compatible = new ArrayList<>();
        for (Accessory accessory : store.compatibleAccessories(configuration, side.location(), side.compatibility(), FillMode.NOTHING)) {
            compatible.add(accessory.name());
        }
        assertEquals(List.of("Square cushion", "Footstool"), compatible);
        List<String> themes = new ArrayList<>();
        for (Theme theme : store.dressingThemes(configuration)) themes.add(theme.name());
        assertEquals(List.of("Fabric", "Leather"), themes);
        assertEquals("Oslo sofa", store.findFurniture(List.of("OSLO")).get(0).name());
    }

    /** The objects of the back office's JSON file of endpoint. */
    private List<ParameterMap> objects(String endpoint) {
        List<ParameterMap> objects = new ArrayList<>();
        for (Map<String, Object> object : service.objects("files/" + endpoint + ".json", Collections.emptyMap()).blockingFirst()) {
            objects.add(new ParameterMap(new HashMap<>(object), true));
        }
        return objects;
    }
}
