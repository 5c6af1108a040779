package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.sync.CatalogSync;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.enums.FillMode;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Structure;
import com.talrerel.osmose.core.model.objects.server.Theme;
import database.DataStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import services.ReportRows;
import stubs.backoffice.BackOfficeServer;

/** The catalogue the back office serves, downloaded into the cache and read back as a configuration. */
@RunWith(RobolectricTestRunner.class)
public class CatalogStoreTest {
    private BackOfficeServer server;

    /** Starts the back office, points the app at it, logs in and downloads its catalogue into the cache. */
    public static BackOfficeServer downloadTheCatalogue() throws Exception {
        return downloadTheCatalogue(BackOfficeServer.defaultDataDir());
    }

    /** A copy of the stand-in back office's data, in a new folder, for a test to change. */
    public static java.nio.file.Path copyOfTheData() throws java.io.IOException {
        java.nio.file.Path source = BackOfficeServer.defaultDataDir();
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("backoffice");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(source)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.skip(1)::iterator) {
                java.nio.file.Files.copy(file, data.resolve(source.relativize(file).toString()));
            }
        }
        return data;
    }

    /** The catalogue of the back office serving dataDir, downloaded into the app's cache. */
    public static BackOfficeServer downloadTheCatalogue(java.nio.file.Path dataDir) throws Exception {
        BackOfficeServer server = new BackOfficeServer(dataDir);
        server.start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl());
        ServiceProvider.login("demo", "demo123").blockingGet();
        DataLayer.openCache(RuntimeEnvironment.getApplication());
        new CatalogSync(DataStore.Companion.tables()).download(
                ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT).blockingGet(), (endpoint, index, count) -> Unit.INSTANCE);
        return server;
    }

    @Before
    public void startServer() throws Exception {
        server = downloadTheCatalogue();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
    }

    @Test
    public void syncedFurnitureIsReadBackWithItsShadesAndThemes() {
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
        // A part's 3D files are its own documents.
        assertEquals(1, configuration.accessories().values().iterator().next().models().size());
        PartInstance side = configuration.accessories().keySet().iterator().next();
        List<String> compatible = new ArrayList<>();
        for (Accessory accessory : store.compatibleAccessories(configuration, side.location(), side.compatibility(), FillMode.NOTHING)) {
            compatible.add(accessory.name());
        }
        assertEquals(List.of("Square cushion", "Footstool"), compatible);
        List<String> themes = new ArrayList<>();
        for (Theme theme : store.dressingThemes(configuration)) themes.add(theme.name());
        assertEquals(List.of("Fabric", "Leather"), themes);
        // The configuration report lists the furnitures whose themes have no default one: those dressed with Fabric and Leather.
        List<String> withoutDefaultTheme = new ArrayList<>();
        for (ReportRows.FurnitureRow row : store.loadReport().getFurnitureWithoutDefaultTheme()) withoutDefaultTheme.add(row.getName());
        assertEquals(List.of("Oslo sofa", "Bergen armchair", "Malmo corner sofa"), withoutDefaultTheme);
        assertEquals("Oslo sofa", store.findFurniture(List.of("OSLO")).get(0).name());
        // A furniture with a reference of its own (TRM-200, family TROMSO) is found by it.
        assertEquals("Tromso wardrobe", store.findFurniture(List.of("TRM-200")).get(0).name());
    }

    /**
     * The back office's override of the sofa's cover zone (modelable_zone_overrides) names it and sets
     * its rotation step, and leaves its configuration targets the zone's own; the armchair, on the same
     * dressing, keeps the zone's name and step.
     */
    @Test
    public void aFurnituresZoneOverrideTakesThePlaceOfTheZonesOwnValues() {
        com.talrerel.osmose.core.model.objects.server.Zone sofaCover = zone(1L);
        assertEquals("Sofa cover", sofaCover.name());
        assertEquals(90f, sofaCover.rotationIncrement(false), 0f);
        assertEquals(java.util.Set.of("seat", "back"), sofaCover.configTargets());
        com.talrerel.osmose.core.model.objects.server.Zone armchairCover = zone(2L);
        assertEquals("Cover", armchairCover.name());
        assertEquals(15f, armchairCover.rotationIncrement(false), 0f);
    }

    /** The zone 1 of the default configuration of the furniture of furnitureId. */
    private static com.talrerel.osmose.core.model.objects.server.Zone zone(long furnitureId) {
        return (com.talrerel.osmose.core.model.objects.server.Zone) DataLayer.Companion.configurations()
                .configurationFor(furnitureId, null).structure()
                .targets(com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType.SHADES).get(1L);
    }

    /** A shade's price rule comes with it: the cognac leather costs 10 % of the sofa's price (901.5 with its ecotax), once a configuration. */
    @Test
    public void aShadesPriceRuleIsReadWithIt() {
        Configuration configuration = ConfigurationConverter.readConfigurationId(
                "OSLO||CID|1||T|S2||U|back|cognac", DataLayer.Companion.configurations(), false);
        assertEquals("991.65", configuration.price().stripTrailingZeros().toPlainString());
    }

    /** The 3D files of a furniture built on a structure are the structure's; the others keep their own. */
    @Test
    public void aFurnitureOnAStructureGetsTheStructuresModels() {
        CatalogStore store = DataLayer.Companion.configurations();
        Structure malmo = store.readConfiguration(3L, null).blockingGet().structure();
        assertEquals("MALMO-FRAME", malmo.reference());
        assertEquals(1, malmo.models().size());
        // The Oslo sofa keeps its own: its model and its anchors file.
        assertEquals(2, store.readConfiguration(1L, null).blockingGet().structure().models().size());
    }
}
