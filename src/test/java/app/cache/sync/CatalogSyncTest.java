package app.cache.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.enums.FillMode;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Theme;
import data.CatalogStoreTest;
import data.DataLayer;
import data.VersionSettings;
import database.records.TypedCursor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.backoffice.BackOfficeServer;


/** Issue 4: the catalogue's sync (CatalogSync) as the splash screen runs it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogSyncTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    private static Intent logIn(Intent intent) throws InterruptedException {
        SplashScreenActivity splash = SplashScreenActivityTest.logIn(
                Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get(), "demo", "demo123");
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, splash.getViewModel().getState());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void afterLoginTheStoredVersionSettingsAreTheServers() throws Exception {
        logIn(null);
        // endpoints/version.json: projects, user captures and main categories on, where the defaults have them off.
        VersionSettings settings = DataLayer.Companion.versions().current();
        assertTrue(settings.getDisplayProjects());
        assertTrue(settings.getEnableUserCaptures());
        assertTrue(settings.getDisplayMainCategories());
    }

    @Test
    public void anOfflineStartInAFreshProcessShowsTheStoredCatalogue() throws Exception {
        logIn(null);
        // A room capture's photo fetched online, then a log-in again, whose full download sends every document again unchanged.
        String photo = livingRoomCaptures().get(0).photoToDisplay();
        assertNotNull(photo);
        logIn(null);
        backOffice.server().stop();
        // A fresh process: a new data layer over the cache database opened anew.
        DataLayer.Companion.getInstance().close();
        DataLayer.openCache(RuntimeEnvironment.getApplication());
        Intent offline = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("DOWNLOAD_MODE", SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE.name());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn(offline)).setup().get();
        assertEquals(3, SplashScreenActivityTest.homePager(home).getAdapter().getCount());
        ArrayList<View> titles = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(titles, "Sofas", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(titles.isEmpty());
        // The trends, the home screen's other slides, are kept the same way, as are the catalogue and its furnitures.
        assertEquals(1, DataLayer.Companion.instance().getTrends().all().size());
        assertEquals("Nordhus living", DataLayer.Companion.catalogs().find(1L).getName());
        assertEquals("Oslo sofa", DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet().furniture().name());
        // The photo fetched before is still shown, and is the room's photo a list loads (its file on disk, not its url).
        assertEquals(photo, livingRoomCaptures().get(0).photoToDisplay());
        assertEquals(photo, livingRoomCaptures().get(0).mainPhoto());
    }

    private static boolean storesCategory(long id) {
        try (TypedCursor cursor = DataLayer.Companion.categories().queries().find(id, null)) {
            return cursor.moveToNext();
        }
    }

    /** The Oslo sofa's photo, its document of the server's id 1. */
    private static com.talrerel.osmose.core.model.objects.server.Photo sofaPhoto() {
        return DataLayer.Companion.documents().photoOf(DataLayer.Companion.catalog().all().toList().blockingGet().stream()
                .filter(f -> f.id() == 1L).findFirst().get());
    }

    /** A category, a furniture and a document (whose rows have ids of their own) removed on the server leave the store at the next sync; a saved project leaves the furniture out. */
    @Test
    public void aCategoryRemovedOnTheServerLeavesTheStoreAtTheNextSync() throws Exception {
        logIn(null);
        assertTrue(storesCategory(3L));
        assertNotNull(sofaPhoto());
        // The sofa's photos are its photo documents alone (not its model, video or anchors files).
        assertEquals(1, DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(1L)).blockingFirst().photos().size());
        // A project saved with the wardrobe the server then removes, and the sofa.
        Project project = new Project();
        project.addConfiguration(DataLayer.Companion.configurations().readConfiguration(5L, null).blockingGet());
        project.addConfiguration(DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet());
        DataLayer.Companion.getProjectRepository().insertProject(project).blockingGet();
        backOffice.server().remove("categories", 3L);
        backOffice.server().remove("documents", 1L);
        backOffice.server().remove("furnitures", 5L);
        // So do a theme, an accessory, a trend, and a catalogue the server no longer gives the user.
        backOffice.server().remove("themes", 2L);
        backOffice.server().remove("accessories", 1L);
        backOffice.server().remove("trends", 1L);
        backOffice.server().remove("catalogs", 2L);
        assertFalse(DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(5L)).toList().blockingGet().isEmpty());
        update();
        assertFalse(storesCategory(3L));
        assertTrue(storesCategory(2L));
        assertNull(sofaPhoto());
        assertTrue(DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(5L)).toList().blockingGet().isEmpty());
        // Read back after a restart, the project keeps its sofa alone.
        DataLayer.openProjects(RuntimeEnvironment.getApplication());
        List<Configuration> kept =
                DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).basicConfigurations();
        assertEquals(1, kept.size());
        assertEquals("Oslo sofa", kept.get(0).furniture().name());
        // The sofa is offered the Fabric theme alone, and the Footstool alone on its side.
        assertEquals(List.of("Fabric"), themeNames());
        Configuration configuration = ConfigurationConverter.readConfigurationId("OSLO||CID|1||T|S2||U|back|blue||U|side|footstool",
                DataLayer.Companion.configurations(), false);
        PartInstance side = configuration.accessories().keySet().iterator().next();
        assertEquals(List.of("Footstool"), DataLayer.Companion.configurations().compatibleAccessories(configuration, side.location(),
                side.compatibility(), FillMode.NOTHING).stream().map(Accessory::name).collect(Collectors.toList()));
        assertTrue(DataLayer.Companion.instance().getTrends().all().isEmpty());
        assertNull(DataLayer.Companion.catalogs().find(2L));
    }

    /** A furniture the server changes after a sync is changed in the store at the next one: it asks for what changed since the server's time it kept. */
    @Test
    public void aFurnitureChangedOnTheServerIsChangedInTheStoreAtTheNextSync() throws Exception {
        logIn(null);
        // The sync keeps its time for each table, the date the next sync asks the diff since.
        long first = database.DataStore.Companion.tables().refreshDate("furnitures");
        assertTrue(String.valueOf(first), first > 1700000000L && first <= System.currentTimeMillis() / 1000);
        Thread.sleep(1100);
        backOffice.server().change("furnitures", 2L, "family", "BERGEN 2");
        update();
        assertEquals("BERGEN 2", DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(2L)).blockingFirst().family());
        assertTrue(database.DataStore.Companion.tables().refreshDate("furnitures") > first);
    }

    private static String furnitureName(long id) {
        return DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(id)).blockingFirst().name();
    }

    /**
     * A furniture's and a category's texts are stored in their catalogue's language that is the app's (en-GB), else
     * in the server's own: also once the server drops that language from the catalogue.
     */
    @Test
    public void aFurnitureIsStoredInItsCataloguesLanguageThatIsTheApps() throws Exception {
        logIn(null);
        // The outdoor catalogue's language is en-GB: its garden chair and category, named in French by the server, are stored in en-GB.
        assertEquals("Lund garden chair", furnitureName(4L));
        assertEquals("Garden", DataLayer.Companion.categories().find(4L).getName());
        // The living catalogue's is French alone (en-GB its fallback): the sofa keeps the server's name, not its French one.
        assertEquals("Oslo sofa", furnitureName(1L));
        backOffice.server().remove("catalog_lang_links", 2L);
        update();
        Thread.sleep(1100);
        backOffice.server().change("furnitures", 4L, "family", "LUND 2");
        update();
        assertEquals("Chaise de jardin Lund", furnitureName(4L));
        // A language link the server moves to the outdoor catalogue in the same diff as its chair is the chair's at once.
        Thread.sleep(1100);
        backOffice.server().change("catalog_lang_links", 1L, "catalog_id", 2L);
        backOffice.server().change("catalog_lang_links", 1L, "lang_id", 2L);
        backOffice.server().change("furnitures", 4L, "family", "LUND 3");
        update();
        assertEquals("Lund garden chair", furnitureName(4L));
    }

    /** A home page the server changes to fewer shortcuts keeps only those at the next sync: its old shortcuts' rows leave with it. */
    @Test
    public void aShortcutTheServerDropsFromAHomePageLeavesItAtTheNextSync() throws Exception {
        logIn(null);
        assertEquals(5, DataLayer.Companion.instance().getHomePages().find(1L).getShortcuts().size());
        Thread.sleep(1100);
        backOffice.server().change("homepages", 1L, "shortcuts", java.util.List.of(java.util.Map.of("id", 1, "homepage_id", 1,
                "shortcut_type", "CATEGORY", "title", "Sofas", "category_id", 2, "photo_style", "fit_center"),
                // A shortcut of a type the app does not know is left out; the home pages still read.
                java.util.Map.of("id", 6, "homepage_id", 1, "shortcut_type", "VIDEO", "title", "Film", "category_id", 0, "photo_style", "fit_center")));
        update();
        assertEquals(1, DataLayer.Companion.instance().getHomePages().find(1L).getShortcuts().size());
    }

    /** The splash screen's forced update: the sync of the server's diffs, waited for. */
    private static void update() throws InterruptedException {
        Intent update = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("DOWNLOAD_MODE", SplashScreenActivity.SplashscreenDownloadMode.FORCE_UPDATE.name());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, update).setup().get();
        for (int i = 0; i < 3000 && splash.getViewModel().getState() != SplashScreenActivity.SplashscreenState.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, splash.getViewModel().getState());
    }

    /** The room captures the store links to the Living room category. */
    private static java.util.List<com.talrerel.osmose.core.model.objects.server.ServerCapture> livingRoomCaptures() {
        return new tables.ServerCaptureTable(database.DataStore.Companion.tables()).capturesOf(DataLayer.Companion.categories().find(1L));
    }

    /** The names of the themes the Oslo sofa's dressing offers. */
    private static List<String> themeNames() {
        return DataLayer.Companion.configurations().dressingThemes(DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet())
                .stream().map(Theme::name).collect(Collectors.toList());
    }

    /** The download stores the server's room captures with their camera and photo; a link the server removes leaves at the next sync. */
    @Test
    public void aRoomCaptureIsStoredWithItsCategoryAndLeavesWithItsLink() throws Exception {
        logIn(null);
        assertEquals(1, livingRoomCaptures().size());
        com.talrerel.osmose.core.model.objects.server.ServerCapture capture = livingRoomCaptures().get(0);
        assertEquals("Bright living room", capture.name());
        assertEquals(35.0, capture.focalLength().doubleValue(), 0.0);
        assertEquals(new geometry.Vec3Data(0f, 1.6f, 3f), capture.position());
        assertEquals(new geometry.QuaternionData(0f, 0f, 0f, 1f), capture.rotation());
        assertNotNull(capture.photo());
        backOffice.server().remove("category_capture_links", 1L);
        // So do a theme's shade link, the cognac leather's price rule link and the sofa's video link, and those alone.
        backOffice.server().remove("theme_links", 1L);
        backOffice.server().remove("price_configuration_links", 1L);
        backOffice.server().remove("furniture_video_links", 1L);
        update();
        assertTrue(livingRoomCaptures().isEmpty());
        // The sofa keeps both themes, and its cognac back is priced without the rule.
        assertEquals(List.of("Fabric", "Leather"), themeNames());
        assertEquals("911.5", ConfigurationConverter.readConfigurationId("OSLO||CID|1||T|S2||U|back|cognac", DataLayer.Companion.configurations(), false)
                .price().stripTrailingZeros().toPlainString());
        assertTrue(DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(1L)).blockingFirst().videos.isEmpty());
    }

    /**
     * A room capture's photo the server changes (a new file at the same url) is the new file after the next
     * sync, though the old one was fetched before.
     */
    @Test
    public void aRoomCapturesPhotoChangedOnTheServerIsTheNewFileAfterTheNextSync() throws Exception {
        Path data = CatalogStoreTest.copyOfTheData();
        BackOfficeServer server = new BackOfficeServer(data);
        server.start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl());
        try {
            logIn(null);
            livingRoomCaptures().get(0).photoToDisplay(); // the old photo, fetched
            Files.copy(data.resolve("files/photos/welcome.png"), data.resolve("files/photos/room.png"), StandardCopyOption.REPLACE_EXISTING);
            Thread.sleep(1100);
            server.change("documents", 4L, "file_url", "files/photos/room.png");
            update();
            assertArrayEquals(Files.readAllBytes(data.resolve("files/photos/welcome.png")),
                    Files.readAllBytes(Paths.get(livingRoomCaptures().get(0).photoToDisplay())));
        } finally {
            server.stop();
        }
    }
}
