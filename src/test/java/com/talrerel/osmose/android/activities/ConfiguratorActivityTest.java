package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;


import app.analytics.Analytics;
import app.controller.AppController;
import app.display.DisplayPrefs;
import app.engine.TrackingComponent;
import app.whitepage.CaptureControllerTest;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;
import app.callbacks2.RecapController;
import app.home.contract.NavigationController.NavigationItem;
import app.project.persistence.SendMode;
import app.sender.SenderControllerImpl;
import app.sender.SenderControllerImplTest;
import com.talrerel.osmose.android.activities.fragments.WebViewCart;
import app.controller.actions.ConfigPointState;
import app.controller.actions.ConfigurationController;
import app.controller.actions.ToolboxState;
import app.poi.AnchorPoiObj;
import app.poi2.PoiFocus;
import app.scene4.Furniture2;
import app.selection.SelectionTool;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.application.DirectoryType;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import java.math.BigDecimal;
import mail.generation.MailGeneration;
import mail.generation.ProjectMapper;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import configurator.scripts.ConfiguratorScripts;
import configurator.ConfiguratorController;
import data.DataLayer;
import scene.build.ProcessingState;
import app.download.DisposableRegistry;
import app.feature.FresnelFeature;
import app.feature.LightingFeature;
import app.scene.BackgroundScreen;
import app.scene.ForegroundScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import app.platform.GameListener;
import app.history2.HistoryListener;
import app.scene2.RenderSignals;
import app.screen.ScreenManager;
import app.view.ViewFeature;
import util.signal.Consumer;
import app.download.ProjectRequests;
import app.project.ConfigurationSession;
import app.sending.SendOrigin;
import buttons.ButtonGroup;
import buttons.ButtonsController;
import buttons.MenuItemType;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import bookmarks.BookmarksManager;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogScreensTest;
import com.talrerel.osmose.android.activities.fragments.visualization.HandleToolbarAction;
import com.talrerel.osmose.android.activities.fragments.visualization.OpenProjectAction;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserPanelTest;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.android.util.VisualizationSteps;
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import stubs.analytics.RecordingAnalyticsSink;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ConfiguratorActivityTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** Logs in, opens the home page and taps the shortcut titled title; the activity it starts. */
    static Intent tapHomeShortcut(String title) throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        SplashScreenActivityTest.homeShortcut(home, title).performClick();
        return SplashScreenActivityTest.nextStarted(home);
    }

    /** The home page's furniture shortcut opens the configurator's screen on it: the 3D view, its top bar and buttons. */
    @Test
    public void aFurnitureOpensInThe3dView() throws Exception {
        Intent configurator = tapHomeShortcut("Oslo sofa");
        assertNotNull(configurator);
        // The test device is a tablet (is_tablet): the landscape screen.
        assertEquals(VisualizationActivityLandscape.class.getName(), configurator.getComponent().getClassName());
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            VisualizationMainFragment main = screen.get().getConfiguratorFragment();
            assertNotNull(main);
            // Its 3D view's listener builds the scene, switches to the first screen (the viewer's,
            // the layer of the mode the view starts in) and renders frames.
            VisualizationSceneFragment scene = sceneOf(screen.get());
            ProjectsActivityTest.waitFor(() -> scene.gameListener.scene != null);
            // Subscribed last, it counts only the frames whose update and render phases all went through.
            AtomicInteger frames = new AtomicInteger();
            Consumer<Object> counter = x -> frames.incrementAndGet();
            RenderSignals.RenderPhase.RENDER.register(counter);
            try {
                ProjectsActivityTest.waitFor(() -> frames.get() >= 3);
            } finally {
                RenderSignals.RenderPhase.RENDER.unconnect(counter);
            }
            assertEquals(ViewFeature.TYPE_ID, ScreenManager.getInstance().getCurrentScreenId());
            // The configurator shows the furniture's configuration alone.
            assertEquals("Oslo sofa", AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration().furniture().name());
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_close).isShown());
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_help).isShown());
            // The sofa has its price: the top bar's price warning is not there to take touches meant for the 3D view.
            assertFalse(screen.get().findViewById(R.id.fragment_visualization_warning).isShown());
            // Turned, the screen is made again from its saved state, whose POI popup state it reads back.
            Bundle saved = new Bundle();
            main.onSaveInstanceState(saved);
            viewOf(screen.get()).getPopup().onFragmentCreated(saved);
            // Made again by a change the manifest does not keep (night mode), its new 3D view loads the sofa once.
            RuntimeEnvironment.setQualifiers("+night");
            screen.recreate();
            ProjectsActivityTest.waitFor(() -> sceneOf(screen.get()).gameListener.scene != null && ConfiguratorModelTest.objectCount() == 1);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The configurator screen's top bar shows its close and help buttons, and its buttons follow
     * the furniture shown: switching to AR is offered outside a room, the web page for a
     * furniture that has one, the product navigation (on in this build) for a single furniture, its
     * videos for a furniture that has some (the first one plays).
     */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void theButtonsFollowTheFurnitureShown() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_top_bar).isShown());
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_close).isShown());
            assertFalse(screen.get().findViewById(R.id.fragment_visualization_settings).isShown());
            Map<MenuItemType, Boolean> visible = new HashMap<>();
            Map<MenuItemType, View> views = new HashMap<>();
            screen.get().getConfiguratorFragment().withView((VisualizationFragment view) -> {
                view.getButtonsController().getButtons().forEach((type, item) -> visible.put(type, item.isVisible()));
                view.getButtonsController().getButtons().forEach((type, item) -> views.put(type, item.getView()));
                return Unit.INSTANCE;
            });
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.SWITCH_AR));
            // Each button is laid in the menu's column, seen only when it is to be.
            visible.forEach((type, shown) -> assertEquals(type.name(), shown, views.get(type) != null && views.get(type).isShown()));
            assertTrue(views.get(MenuItemType.SWITCH_AR).isShown());
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.WEB));
            // The web button opens the sofa's page (its url).
            views.get(MenuItemType.WEB).performClick();
            assertEquals("https://www.example.com/oslo", shadowOf(screen.get()).getNextStartedActivity().getDataString());
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.NEXT_PRODUCT));
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.PREVIOUS_PRODUCT));
            // The catalogue shows product sheets (display_datasheet): the button opens the sofa's.
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.DATASHEET));
            // On a 600dp-high tablet the side column's last buttons are brought on screen and take a finger's tap.
            View datasheet = views.get(MenuItemType.DATASHEET);
            datasheet.requestRectangleOnScreen(new Rect(0, 0, datasheet.getWidth(), datasheet.getHeight()), true);
            fingerTap(datasheet);
            assertEquals(CatalogActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
            // The sofa has a video (videos, fur_vid_link): its button plays the file of its version
            // (document 8), not the sofa's own video (document 5, oslo.mp4).
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.VIDEOS));
            views.get(MenuItemType.VIDEOS).performClick();
            Intent video = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
            assertTrue(video.getStringExtra("VIDEO_URL"), video.getStringExtra("VIDEO_URL").endsWith("videos/oslo-living.mp4"));
            // The shades button opens the shades-only panel: no themes tab.
            assertEquals(Boolean.TRUE, visible.get(MenuItemType.CONFIGURE_SHADES));
            views.get(MenuItemType.CONFIGURE_SHADES).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> themes = new ArrayList<>();
            Chooser_Container.getInstance(screen.get()).requireView().findViewsWithText(themes, "Themes", View.FIND_VIEWS_WITH_TEXT);
            assertEquals("shades-only panel", 0, themes.size());
            // Back on it is the panel's: the 3D view stays.
            screen.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.get().isFinishing());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** The top bar's close button leaves the 3D view. */
    @Test
    public void theCloseButtonLeavesThe3dView() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            assertFalse(screen.get().isFinishing());
            screen.get().findViewById(R.id.fragment_visualization_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.get().isFinishing());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * A furniture opened from the home page loads through the configurator's load step: the items
     * showing the load are flagged, then unflagged, and the configuration toolbox left open closes.
     */
    @Test
    public void aFurnitureLoadsThroughTheConfiguratorsLoadStep() throws Exception {
        ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
        List<Boolean> flags = new ArrayList<>();
        configurator.getListenerManager().getFlaggedItems().add(flags::add);
        configurator.getConfigurationController().setToolbox(ToolboxState.Mode.CONFIGURATION);
        assertNotNull(tapHomeShortcut("Oslo sofa"));
        assertEquals(Arrays.asList(true, false), flags);
        assertFalse(configurator.getConfigurationController().isBusy());
        assertEquals(ToolboxState.Mode.NO_TOOLBOX, configurator.getConfigurationController().currentToolbox());
    }

    /**
     * A config point tapped in the 3D view (its POI's event) while the configuration toolbox is
     * open on its configuration is the one the configurator edits.
     */
    @Test
    public void aConfigPointTappedInTheSceneIsSelected() throws Exception {
        tapHomeShortcut("Oslo sofa");
        ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
        ConfigurationController controller = configurator.getConfigurationController();
        Configuration oslo = configurator.getDataStore().getSession().getSingleConfiguration();
        controller.setConfigPointState(ConfigPointState.fromConfigurations(Arrays.asList(oslo), ConfigPointState.Target.TARGET_CONFIG_POINT), true);
        SelectionTool.ConfigPointData seat = configPoint(oslo.instanceId(), SelectionTool.ApplyMode.POI_CLASSIC);
        PoiFocus.eventBus.emit(seat);
        ConfigPointState state = controller.configPointState();
        assertEquals(ConfigPointState.Key.of(seat), state.getKey());
        assertEquals(oslo.instanceId(), state.getConfigurationId());
        assertEquals(ConfigPointState.Target.TARGET_CONFIG_POINT, state.getTarget());
        assertEquals(ToolboxState.Mode.CONFIGURATION, controller.currentToolbox());
    }

    /**
     * A POI configuration's points are taken only while its toolbox is open; then a point that
     * follows a shade point edits the shades alone, and the point already edited changes nothing.
     */
    @Test
    public void aPoiConfigurationsPointsFollowItsToolbox() throws Exception {
        tapHomeShortcut("Oslo sofa");
        ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
        ConfigurationController controller = configurator.getConfigurationController();
        Configuration oslo = configurator.getDataStore().getSession().getSingleConfiguration();
        assertTrue(oslo.isUsingPOIs(true));
        PoiFocus.eventBus.emit(configPoint(oslo.instanceId(), SelectionTool.ApplyMode.SHADE));
        assertNull(controller.configPointState());

        controller.setConfigPointState(ConfigPointState.fromConfigurations(Arrays.asList(oslo), ConfigPointState.Target.TARGET_CONFIG_POINT), true);
        PoiFocus.eventBus.emit(configPoint(oslo.instanceId(), SelectionTool.ApplyMode.SHADE));
        ConfigPointState shade = controller.configPointState();
        PoiFocus.eventBus.emit(configPoint(oslo.instanceId(), SelectionTool.ApplyMode.SHADE));
        assertSame(shade, controller.configPointState());
        PoiFocus.eventBus.emit(configPoint(oslo.instanceId(), SelectionTool.ApplyMode.ADD));
        assertEquals(ConfigPointState.Target.TARGET_CONFIG_POINT_SHADES, controller.configPointState().getTarget());
    }

    /**
     * A long press on the sofa (whose furniture enables it) selects it for editing: it shows its anchors
     * file's configuration points, each icon where its point stands on the screen, and a tap on the seat
     * side's icon opens its configuration point, the one the configuration toolbox then edits.
     */
    @Test
    public void aConfigurationPointsIconTappedOpensItsPoint() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            Furniture2 sofa = ConfiguratorModelTest.loadedFurniture();
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            ConfigurationController controller = configurator.getConfigurationController();
            // The configuration toolbox open on the sofa, which a point of a configuration using points needs (no button opens it).
            controller.setConfigPointState(ConfigPointState.fromConfigurations(Arrays.asList(configurator.getDataStore().getSession()
                    .getSingleConfiguration()), ConfigPointState.Target.TARGET_CONFIG_POINT), true);
            GameListener listener = sceneOf(screen.get()).gameListener;
            ConfiguratorModelTest.onGlThread(() -> {
                Vector3 at = listener.scene.sessionConfig.camera.camera.project(new Vector3(sofa.getWorldBoundingBox().getCenter()));
                int x = (int) at.x, y = Gdx.graphics.getHeight() - (int) at.y;
                Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
                android.os.SystemClock.sleep(android.view.ViewConfiguration.getLongPressTimeout());
                Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
            });
            AnchorPoiObj seatSide = sofa.getAllPois().first(poi -> "seat_side".equals(poi.getName()));
            ProjectsActivityTest.waitFor(() -> seatSide.size == 1f);
            tapView(Math.round(seatSide.position2D.x), Gdx.graphics.getHeight() - Math.round(seatSide.position2D.y));
            assertEquals(ConfigPointState.Key.of(new SelectionTool.ConfigPointData(seatSide, SelectionTool.ApplyMode.ADD)),
                    controller.configPointState().getKey());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * In the screenshot generator, a script its host reports waits until a configuration is
     * loaded into the configurator, then runs: its execution report tells when it started, how long
     * it ran, and that it ended without error.
     */
    @Test
    public void aReportedScriptRunsOnceAConfigurationIsLoaded() throws Exception {
        tapHomeShortcut("Oslo sofa");
        ConfiguratorScripts scripts = ((ConfiguratorController) AppController.Companion.getAssetLoader()).getScripts();
        ModelConfiguration.isScreenshotGenerator = true;
        try {
            scripts.reportOutput("{\"script\": \"report_configuration_ids\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"limit\": 1}]}");
            assertNull(scripts.getScript());
            loadForTheScript(scripts);
            String text = executionReport();
            assertTrue(text, text.startsWith("Starting script at"));
            assertTrue(text, text.contains("Time from script start:"));
            assertTrue(text, text.endsWith("No error occured during script : Create a report containing configuration ids"));
            // The batch's limit of 1 gives the results the header and one row.
            List<String> rows = resultRows();
            assertEquals(rows.toString(), 2, rows.size());
        } finally {
            ModelConfiguration.isScreenshotGenerator = false;
        }
    }

    /** A product a script names that the catalogue lacks is an error of its execution report; the next product is still reported. */
    @Test
    public void aScriptsUnknownProductIsReportedAsAnErrorAndTheNextOneRuns() throws Exception {
        List<String> rows = reportRows("{\"script\": \"report_configuration_ids\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"NOPE\", \"BERGEN\"]}]}");
        String text = executionReport();
        assertTrue(text, text.contains("1 error occured") && text.contains("Could not find product with reference \"NOPE\""));
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("\"BERGEN\""));
    }

    /**
     * A batch of configuration ids names each loaded configuration's row by its reference and its
     * place in the list; an id that does not load is an error of the execution report.
     */
    @Test
    public void aConfigurationIdsBatchNamesItsRowsByPlaceAndReportsAnIdThatFailsToLoad() throws Exception {
        List<String> rows = reportRows("{\"script\": \"report_configuration_ids\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"configuration_ids\": [\"BERGEN||CID|1||T|S2||U|seat|grey\", \"bogus\"]}]}");
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("\"BERGEN\",\"BERGEN\",\"2\",\"BERGEN-GREY_0\","));
        String text = executionReport();
        assertTrue(text, text.contains("1 error occured") && text.contains("configuration id: bogus"));
    }

    /**
     * The report scripts one after another: the export writes each product's configuration reference
     * in the script's order, the possibilities report writes a row a target of the product, and the
     * themes report of every product but the excluded ones writes a row a theme.
     */
    @Test
    public void theExportPossibilitiesAndThemesReportsWriteTheirRows() throws Exception {
        List<String> rows = reportRows("{\"script\": \"export_furnitures\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"BERGEN\", \"OSLO\"]}]}");
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("\"BERGEN\"") && rows.get(1).endsWith(",\"BERGEN-\""));
        assertTrue(rows.get(2), rows.get(2).startsWith("\"OSLO\"") && rows.get(2).endsWith(",\"OSLO-\""));
        rows = reportRows("{\"script\": \"report_possibilities\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"OSLO\"]}]}");
        assertEquals(Arrays.asList("\"Inspi reference\",\"Product id\",\"Product name\",\"Target\",\"Part\"",
                "\"OSLO\",\"1\",\"Oslo sofa\",\"Seat side\",\"\"", "\"OSLO\",\"1\",\"Oslo sofa\",\"Sofa cover\",\"\""), rows);
        // The stand-in's themes have no photo: the thumbnail filter cannot be reached, the cell is empty.
        rows = reportRows("{\"script\": \"report_themes\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"excluded\": [\"BERGEN\"]}]}");
        assertTrue(rows.toString(), rows.contains("\"OSLO\",\"OSLO\",\"1\",\"Oslo sofa\",\"1\",\"Fabric\",\"\""));
        assertTrue(rows.toString(), rows.stream().noneMatch(row -> row.startsWith("\"BERGEN\"")));
        // Each theme's row holds its own id, under the header of these columns.
        assertEquals("\"Inspi reference\",\"Client reference\",\"Product id\",\"Product name\",\"Theme id\",\"Theme name\",\"Theme photo\"", rows.get(0));
        assertTrue(rows.toString(), rows.contains("\"OSLO\",\"OSLO\",\"1\",\"Oslo sofa\",\"2\",\"Leather\",\"\""));
    }

    /**
     * The Oslo sofa's other report scripts: the accessories export writes a row an accessory placed
     * on the seat side, the possibilities export the bare sofa then each accessory, the detailed
     * possibilities report a row a part each target can take, and the config choices report the
     * same rows by their config target and choice codes.
     */
    @Test
    public void theAccessoriesAndPossibilitiesExportsAndTheDetailedAndConfigChoicesReportsWriteTheirRows() throws Exception {
        String header = "\"Inspi reference\",\"Client reference\",\"Product id\",\"Name\",\"Configuration reference\"";
        String sofa = "\"OSLO\",\"OSLO\",\"1\",\"Oslo sofa\",\"OSLO-\"";
        assertEquals(Arrays.asList(header, sofa, sofa),
                reportRows("{\"script\": \"export_accessories\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"OSLO\"]}]}"));
        assertEquals(Arrays.asList(header, sofa, sofa, sofa),
                reportRows("{\"script\": \"export_possibilities\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"OSLO\"], \"possibilities\": true}]}"));
        String reportHeader = "\"Inspi reference\",\"Product id\",\"Product name\",\"Target\",\"Part\"";
        String oslo = "\"OSLO\",\"1\",\"Oslo sofa\",";
        assertEquals(Arrays.asList(reportHeader, oslo + "\"Seat side\",\"Square cushion (CUSHION-40)\"", oslo + "\"Seat side\",\"Footstool (FOOTSTOOL)\"",
                        oslo + "\"Sofa cover\",\"Heather grey (GREY)\"", oslo + "\"Sofa cover\",\"Fjord blue (BLUE)\"", oslo + "\"Sofa cover\",\"Cognac leather (COGNAC)\""),
                reportRows("{\"script\": \"report_possibilities_detailed\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"OSLO\"]}]}"));
        assertEquals(Arrays.asList(reportHeader, oslo + "\"side\",\"cushion\"", oslo + "\"side\",\"footstool\"",
                        oslo + "\"seat|back\",\"grey\"", oslo + "\"seat|back\",\"blue\"", oslo + "\"seat|back\",\"cognac\""),
                reportRows("{\"script\": \"report_config_choices\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"OSLO\"]}]}"));
    }

    /** Runs the report script of json on the Oslo sofa the screenshot generator loads for it, then gives its results' rows. */
    private static List<String> reportRows(String json) throws Exception {
        tapHomeShortcut("Oslo sofa");
        ConfiguratorScripts scripts = ((ConfiguratorController) AppController.Companion.getAssetLoader()).getScripts();
        ModelConfiguration.isScreenshotGenerator = true;
        try {
            scripts.reportOutput(json);
            loadForTheScript(scripts);
            return resultRows();
        } finally {
            ModelConfiguration.isScreenshotGenerator = false;
        }
    }

    /** The rows of the last script's results. */
    private static List<String> resultRows() throws Exception {
        return Files.readAllLines(new File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS), "Script results.txt").toPath());
    }

    /** The text of the last script's execution report. */
    private static String executionReport() throws Exception {
        return new String(Files.readAllBytes(new File(Model.files().directoryFor(DirectoryType.SCRIPT_MAIN_FOLDER), "Script execution report.txt").toPath()), "UTF-8");
    }

    /**
     * The themes' configuration ids report gives each theme of a furniture the id of the
     * configuration wearing it: its shade's config choice is in the id.
     */
    @Test
    public void theThemesIdsReportGivesEachThemeTheIdOfItsShades() throws Exception {
        List<String> rows = reportRows("{\"script\": \"report_themes_configuration_ids\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"BERGEN\"]}]}");
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("\"Fabric\"") && rows.get(1).contains("grey"));
        assertTrue(rows.get(2), rows.get(2).contains("\"Leather\"") && rows.get(2).contains("cognac"));
        assertEquals("\"Inspi reference\",\"Client reference\",\"Product id\",\"Name\",\"Theme id\",\"Theme name\",\"Configuration id\"", rows.get(0));
    }

    /**
     * Loads the Oslo sofa for the script the screenshot generator holds, then waits until the script's
     * results are zipped; the scripts of reportedWhileRunning are reported once it runs.
     */
    static void loadForTheScript(ConfiguratorScripts scripts, String... reportedWhileRunning) throws InterruptedException {
        ProjectRequests.loadFurniture(new DisposableRegistry(), 1L, null,
                ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG, Throwable::printStackTrace);
        ArrayDeque<String> pending = new ArrayDeque<>(List.of(reportedWhileRunning));
        // The zip is there from its first byte on; the run has ended once it unsets its script.
        for (int i = 0; i < 2000 && (!scripts.isReady() || scripts.getScript() != null); i++) {
            Thread.sleep(10);
            if (pending.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // A task at a time, so that the next script is reported while this one runs.
                shadowOf(Looper.getMainLooper()).runOneTask();
                if (scripts.getScript() != null) scripts.reportOutput(pending.poll());
            }
        }
        assertTrue("reported while it ran", pending.isEmpty());
    }

    /** The event a POI of the configuration instanceId emits when tapped in mode. */
    private static SelectionTool.ConfigPointData configPoint(long instanceId, SelectionTool.ApplyMode mode) {
        Furniture2 furniture = new Furniture2(null, instanceId, "oslo", Furniture2.FurnitureType.SOFA, null);
        return new SelectionTool.ConfigPointData(new AnchorPoiObj("seat", furniture), mode);
    }

    /** A furniture the catalogue does not hold is reported to the caller, and no 3D screen opens. */
    @Test
    public void aFurnitureMissingFromTheCatalogueOpensNothing() throws Exception {
        LinkActivity current = Robolectric.buildActivity(LinkActivity.class).setup().get();
        List<Throwable> errors = new ArrayList<>();
        // The failed load still ends the configurator's load step.
        List<Boolean> flags = new ArrayList<>();
        ((ConfiguratorController) AppController.Companion.getAssetLoader()).getListenerManager().getFlaggedItems().add(flags::add);
        ProjectRequests.loadFurniture(new DisposableRegistry(), 999L, null,
                ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG, errors::add);
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
        assertEquals(Arrays.asList(true, false), flags);
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    /** The view holder of the configurator screen's fragment. */
    public static VisualizationFragment viewOf(VisualizationActivityLandscape screen) {
        VisualizationFragment[] view = new VisualizationFragment[1];
        screen.getConfiguratorFragment().withView((VisualizationFragment v) -> {
            view[0] = v;
            return Unit.INSTANCE;
        });
        return view[0];
    }

    /**
     * The app's direct send (its build setting, copied at start) shows the direct send button; tapped
     * in the 3D view it takes the screen to the recap step, which sends.
     */
    /** FileProvider keeps the roots of the first test's data folder in a static map: this test's files are shared from its own. */
    static void forgetTheFileProvidersRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void theDirectSendButtonGoesToTheRecapStep() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            VisualizationMainFragment main = screen.get().getConfiguratorFragment();
            View send = viewOf(screen.get()).buttonView(MenuItemType.DIRECT_SEND);
            assertTrue(send.isShown());
            assertEquals(VisualizationSteps.Step.CONFIGURATION, main.getSelectedStep());
            forgetTheFileProvidersRoots();
            send.performClick();
            assertEquals(VisualizationSteps.Step.RECAP, main.getSelectedStep());
            // The direct send's recap sends the project with the 3D view's screenshot.
            RecapController recap = (RecapController) screen.get().getController(NavigationItem.RECAP_SEND);
            ProjectsActivityTest.waitFor(() -> recap.getDraftProject().getPhoto() != null);
            // Its send step: the app's send mode (mail) opens the system's mail with the recap.
            Intent[] mail = new Intent[1];
            ProjectsActivityTest.waitFor(() -> (mail[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail[0].getAction());
            assertEquals("message/rfc822", mail[0].getType());
            // The screenshot, the project's photo, is attached.
            assertEquals(1, mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
            // The send kept the project (the app's send adds to the projects): the 3D view now edits that one.
            assertEquals(DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).id(),
                    AppController.Companion.getAssetLoader().data().getSession().getProject().id());
            // Back on the recap step leaves it for the configuration step.
            screen.get().onBackPressed();
            assertEquals(VisualizationSteps.Step.CONFIGURATION, main.getSelectedStep());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * With a 3D screen opened over another (the one beneath stopped, as the system leaves it), one tap
     * on add to cart sends once: the sofa's row is in the cart once.
     */
    @Test
    public void oneSendTapWithTwo3dScreensOpenSendsOnce() throws Exception {
        ActivityController<VisualizationActivityLandscape> covered = sofaScreen();
        covered.pause().stop();
        ActivityController<VisualizationActivityLandscape> front = Robolectric.buildActivity(VisualizationActivityLandscape.class, covered.getIntent()).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            viewOf(front.get()).buttonView(MenuItemType.ADD_TO_CART).performClick();
            ProjectsActivityTest.waitFor(() -> shadowOf(front.get()).getNextStartedActivity() != null);
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, DataLayer.Companion.cartRepository().rows(null).size());
        } finally {
            ConfiguratorModelTest.close(front);
            covered.get().finish();
            covered.destroy();
        }
    }

    /**
     * The recap step shows the sofa's recap beside the 3D view, with a theme and an accessory put on:
     * the sofa's row, the accessories' header and row, the theme's header; the sofa's row offers both
     * variants, and the other one picked renames the row; the datasheet icon opens the sofa's product
     * sheet; the configuration step takes the recap away.
     */
    @Test
    public void theRecapStepShowsTheSofasRowWhoseVariantIsPickedThere() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            VisualizationMainFragment main = screen.get().getConfiguratorFragment();
            // The Leather theme (its Cognac leather on the cover) and the Footstool on the seat side.
            View panel = Chooser_Container.getInstance(screen.get()).requireView();
            ChooserPanelTest.tap(panel, "Themes");
            ChooserPanelTest.tap(panel, "Leather");
            ChooserPanelTest.tap(panel, "Seat side");
            ChooserPanelTest.tap(panel, "Footstool");
            main.runOnController(new actions.StepSelectAction(VisualizationSteps.Step.RECAP, main));
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView list = screen.get().findViewById(R.id.fragment_recap_list);
            View row = list.getChildAt(0);
            assertEquals("Oslo sofa (Oslo 2 seats)", ((TextView) row.findViewById(R.id.item_recap_title)).getText().toString());
            // The model's bold label shown bold, not as markup.
            android.text.Spanned details = (android.text.Spanned) ((TextView) row.findViewById(R.id.item_recap_details)).getText();
            assertEquals("Ref.: OSLO-COGNAC", details.toString());
            android.text.style.StyleSpan bold = details.getSpans(0, details.length(), android.text.style.StyleSpan.class)[0];
            assertEquals("Ref.:", details.subSequence(details.getSpanStart(bold), details.getSpanEnd(bold)).toString());
            assertEquals("Product : EUR 901.5", ((TextView) row.findViewById(R.id.item_recap_price)).getText().toString());
            // The accessories' header, the Footstool's row (shown reference and price, no quantity, photo not
            // mirrored), then the shades' header naming the theme.
            assertEquals("Accessories:", ((TextView) list.getChildAt(1)).getText().toString());
            View footstool = list.getChildAt(2);
            assertEquals("Footstool", ((TextView) footstool.findViewById(R.id.item_recap_title)).getText().toString());
            assertTrue(footstool.findViewById(R.id.item_recap_details).isShown());
            assertEquals("Ref.: FOOTSTOOL", ((TextView) footstool.findViewById(R.id.item_recap_details)).getText().toString());
            assertEquals("", ((TextView) footstool.findViewById(R.id.item_recap_quantity)).getText().toString());
            assertEquals("EUR 149", ((TextView) footstool.findViewById(R.id.item_recap_price)).getText().toString());
            assertEquals(0f, footstool.findViewById(R.id.item_recap_photo).getRotationY(), 0f);
            assertEquals("Theme: Leather", ((TextView) list.getChildAt(3)).getText().toString());
            android.widget.Spinner variants = row.findViewById(R.id.item_recap_furniture_variant_spinner);
            assertEquals("Oslo 3 seats", variants.getAdapter().getItem(1).toString());
            variants.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Oslo sofa (Oslo 3 seats)", ((TextView) list.getChildAt(0).findViewById(R.id.item_recap_title)).getText().toString());
            // The refreshed row's spinner shows the variant picked, and its datasheet icon shows.
            assertEquals("Oslo 3 seats", ((android.widget.Spinner) list.getChildAt(0).findViewById(R.id.item_recap_furniture_variant_spinner)).getSelectedItem().toString());
            assertTrue(list.getChildAt(0).findViewById(R.id.item_recap_icon).isShown());
            list.getChildAt(0).findViewById(R.id.item_recap_icon).performClick();
            Intent datasheet = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(CatalogActivity.class.getName(), datasheet.getComponent().getClassName());
            // The catalogue opens on the sofa's datasheet.
            assertEquals("Oslo sofa", ((com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem) datasheet.getSerializableExtra("CATALOG_ITEM_KEY")).furniture().name());
            main.runOnController(new actions.StepSelectAction(VisualizationSteps.Step.CONFIGURATION, main));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.get().findViewById(R.id.fragment_recap_list));
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * Adding a furniture opens the catalogue step: beside the 3D view, the multi-catalogue's tabs, the
     * catalogue and the bookmarks (the sofa bookmarked); a product's "See in 3D" there adds it to the
     * project shown, and back leaves the step, which opens again on the catalogue's first screen.
     */
    /** The bookmarks as the next start reads them: a new manager over the stored ones. */
    private static BookmarksManager nextStartsBookmarks() throws Exception {
        java.lang.reflect.Constructor<BookmarksManager> nextStart = BookmarksManager.class.getDeclaredConstructor();
        nextStart.setAccessible(true);
        return nextStart.newInstance();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void addingAFurnitureOpensTheCatalogueTabsWhoseProductJoinsTheProject() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            VisualizationMainFragment main = screen.get().getConfiguratorFragment();
            viewOf(screen.get()).buttonView(MenuItemType.BOOKMARKS).performClick();
            ProjectsActivityTest.waitFor(() -> BookmarksManager.instance().ids().size() == 1);
            // The analytics sink hears of the sofa bookmarked.
            List<RecordingAnalyticsSink.Event> events = ((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents();
            ProjectsActivityTest.waitFor(() -> events.stream().anyMatch(e -> "Oslo sofa".equals(e.getParameters().get("product_name"))
                    && "OSLO".equals(e.getParameters().get("product_family")) && "bookmark_added".equals(e.getParameters().get("action"))));
            // The next start's bookmarks (a new manager) hold it too.
            assertEquals(BookmarksManager.instance().ids(), nextStartsBookmarks().ids());
            View add = viewOf(screen.get()).buttonView(MenuItemType.ADD_FURNITURE);
            assertTrue(add.isShown());
            add.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(VisualizationSteps.Step.CATALOG, main.getSelectedStep());
            // The step's panel lies beside the side buttons: a finger's tap on add furniture is the button's, the categories stay.
            fingerTap(add);
            ArrayList<View> tiles = new ArrayList<>();
            screen.get().getWindow().getDecorView().findViewsWithText(tiles, "Made to measure", View.FIND_VIEWS_WITH_TEXT);
            assertTrue(tiles.stream().anyMatch(View::isShown));
            View catalogue = screen.get().findViewById(R.id.multi_catalog_main_button);
            View bookmarks = screen.get().findViewById(R.id.multi_catalog_bookmarks_button);
            assertTrue(bookmarks.isShown() && catalogue.isActivated() && !bookmarks.isActivated());
            assertTrue(bookmarks.getHeight() > 0 && catalogue.getHeight() > 0);
            bookmarks.performClick();
            assertTrue(bookmarks.isActivated() && !catalogue.isActivated());
            View tabs = main.getChildFragmentManager().findFragmentById(R.id.visualization_toolbox_left_container).requireView();
            ProjectsActivityTest.waitFor(() -> {
                ArrayList<View> found = new ArrayList<>();
                tabs.findViewsWithText(found, "Oslo sofa", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            });
            catalogue.performClick();
            CatalogScreensTest.tap(screen.get(), "Sofas");
            // The catalogue's Back button, tapped with a finger, takes the tap over the 3D view's buttons beneath: the
            // categories show again.
            fingerTap(screen.get().findViewById(R.id.fragment_catalog_back_button));
            ProjectsActivityTest.waitFor(() -> {
                ArrayList<View> found = new ArrayList<>();
                screen.get().getWindow().getDecorView().findViewsWithText(found, "Malmo corner sofa", View.FIND_VIEWS_WITH_TEXT);
                return found.stream().noneMatch(View::isShown);
            });
            CatalogScreensTest.tap(screen.get(), "Sofas");
            CatalogScreensTest.tap(screen.get(), "Malmo corner sofa");
            CatalogScreensTest.tap(screen.get(), "See in 3D");
            // The new 3D screen starts once the furniture is loaded, on a background thread.
            ProjectsActivityTest.waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
            assertNotNull(shadowOf(screen.get()).getNextStartedActivity());
            List<String> shown = new ArrayList<>();
            for (Configuration configuration : AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations())
                shown.add(configuration.furniture().name());
            assertEquals(Arrays.asList("Oslo sofa", "Malmo corner sofa"), shown);
            // A screenshot shared now tells the analytics sink of each furniture of the project.
            forgetTheFileProvidersRoots();
            main.shareScreenshot(new File(new File(screen.get().getCacheDir(), "Screenshots"), "shared.png"));
            ProjectsActivityTest.waitFor(() -> events.stream().filter(e -> "shareScreenshot".equals(e.getParameters().get("action")))
                    .map(e -> e.getParameters().get("product_id")).collect(java.util.stream.Collectors.toSet()).containsAll(Arrays.asList("1", "3")));
            // Back goes up the catalogue's screens, then leaves the step.
            for (int i = 0; i < 3 && main.getSelectedStep() == VisualizationSteps.Step.CATALOG; i++) screen.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(VisualizationSteps.Step.CONFIGURATION, main.getSelectedStep());
            assertNull(main.getChildFragmentManager().findFragmentById(R.id.visualization_toolbox_left_container));
            // Opened again, the step starts over from the catalogue's first screen; the 3D screen stays.
            viewOf(screen.get()).buttonView(MenuItemType.ADD_FURNITURE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.get().isFinishing());
            assertEquals(VisualizationSteps.Step.CATALOG, main.getSelectedStep());
            CatalogScreensTest.tap(screen.get(), "Sofas");
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * Lays the menu button menu in the column of the web button, its items folded, as updateButtons
     * lays the furniture group (nothing in the code says which buttons a menu holds).
     */
    private static ButtonGroup layMenu(VisualizationFragment view, MenuItemType menu, MenuItemType... items) {
        ButtonsController buttons = view.getButtonsController();
        TalrerelButtonLayout layout = buttons.findLayout(view.getButtonContainers(), MenuItemType.WEB);
        ButtonGroup group = new ButtonGroup(menu, buttons.createButton(menu, layout));
        for (MenuItemType item : items) group.getAlternatives().add(buttons.createButton(item, layout));
        buttons.getButtonGroups().put(menu, group);
        layout.replaceGroup(menu, group.toEntry(), null);
        group.getAlternatives().forEach(item -> item.getView().setVisibility(View.GONE));
        return group;
    }

    /**
     * A menu button tapped opens its menu and folds the other open one of its column; back folds it (the
     * next back goes to the chooser panel beside the view: backGoesThroughTheChooserPanel).
     */
    @Test
    public void aMenuButtonOpensItsMenuAndBackFoldsIt() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            VisualizationFragment view = viewOf(screen.get());
            ButtonGroup general = layMenu(view, MenuItemType.MENU_GENERAL, MenuItemType.PRICE_TOGGLE, MenuItemType.PROJECT_CREATE_CAPTURE);
            ButtonGroup end = layMenu(view, MenuItemType.MENU_END_ACTIONS, MenuItemType.DRAWING_UNDO);
            view.getButtonsController().showMenu(view.getButtonContainers(), MenuItemType.MENU_END_ACTIONS, false, null);
            assertTrue(view.buttonView(MenuItemType.DRAWING_UNDO).isShown());

            view.buttonView(MenuItemType.MENU_GENERAL).performClick();
            assertTrue(general.getExpanded());
            assertTrue(view.buttonView(MenuItemType.PRICE_TOGGLE).isShown());
            assertTrue(view.buttonView(MenuItemType.PROJECT_CREATE_CAPTURE).isShown());
            assertFalse(end.getExpanded());
            assertFalse(view.buttonView(MenuItemType.DRAWING_UNDO).isShown());

            screen.get().onBackPressed();
            assertFalse(screen.get().isFinishing());
            assertFalse(general.getExpanded());
            assertFalse(view.buttonView(MenuItemType.PRICE_TOGGLE).isShown());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The toolbar action's other branches: add to cart goes to the recap step too, a menu that is
     * not laid opens nothing, the white page's cancel leaves; the web button opens the furniture's page.
     */
    @Test
    public void theToolbarActionsOtherBranches() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            VisualizationMainFragment main = screen.get().getConfiguratorFragment();
            VisualizationFragment view = viewOf(screen.get());
            new HandleToolbarAction(SendOrigin.SendButton.ADD_TO_CART, main).invoke(view);
            assertEquals(VisualizationSteps.Step.RECAP, main.getSelectedStep());
            new HandleToolbarAction(SendOrigin.SendButton.CAMERA_MODES, main).invoke(view);
            assertNull(view.getButtonsController().getButtonGroups().get(MenuItemType.CAMERA_MODES));

            view.buttonView(MenuItemType.WEB).performClick();
            Intent page = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());

            assertFalse(screen.get().isFinishing());
            new HandleToolbarAction(SendOrigin.SendButton.WHITEPAGE_CANCEL, main).invoke(view);
            assertTrue(screen.get().isFinishing());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * A stored project opened from its details on the projects screen is read again and opens in the
     * 3D screen (the load's end step ran: the configuration toolbox left open closed, and the project's
     * configuration is the one the chooser panel edits); a theme put on there is saved into the same
     * project by the add to cart button, which the projects screen then shows and a rename there keeps.
     */
    @Test
    public void aStoredProjectOpensFromTheProjectsScreenAndIsSavedAgainFromThe3dView() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        Project project = ProjectsActivityTest.createProject("Living room", 1L);
        ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
        configurator.getConfigurationController().setToolbox(ToolboxState.Mode.CONFIGURATION);
        ProjectsActivity projects = ProjectsActivityTest.openProjects(home);
        ProjectsActivityTest.waitFor(() -> ((RecyclerView) projects.findViewById(R.id.fragment_project_list)).getChildCount() == 1);
        ProjectsActivityTest.row(projects, 0, R.id.item_project_visualize).performClick();
        ProjectsActivityTest.waitFor(() -> projects.findViewById(R.id.fragment_project_details_open) != null);
        projects.findViewById(R.id.fragment_project_details_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ToolboxState.Mode.NO_TOOLBOX, configurator.getConfigurationController().currentToolbox());
        assertEquals(project.basicConfigurations().iterator().next().instanceId(),
                configurator.getDataStore().getConfiguration().instanceId());
        Intent next = shadowOf(projects).getNextStartedActivity();
        assertEquals(VisualizationActivityLandscape.class.getName(), next.getComponent().getClassName());
        Project shown = AppController.Companion.getAssetLoader().data().getSession().getProject();
        assertEquals(project.id(), shown.id());
        assertEquals(1, shown.basicConfigurations().size());
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(VisualizationActivityLandscape.class, next).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            View panel = Chooser_Container.getInstance(screen.get()).requireView();
            ChooserPanelTest.tap(panel, "Themes");
            ChooserPanelTest.tap(panel, "Leather");
            viewOf(screen.get()).buttonView(MenuItemType.ADD_TO_CART).performClick();
            ProjectsActivityTest.waitFor(() -> shadowOf(screen.get()).getNextStartedActivity() != null);
            List<Project> stored = DataLayer.Companion.getProjectRepository().loadAll(true, null);
            assertEquals(1, stored.size());
            assertEquals(project.id(), stored.get(0).id());
            assertEquals("Leather", stored.get(0).basicConfigurations().get(0).themeInstance().theme().name());
            // The projects screen it was opened from shows its new price, in its details then its list; renamed there, it keeps its theme after a restart.
            String price = stored.get(0).priceAsString();
            ProjectsActivityTest.waitFor(() -> price.equals(((TextView) projects.findViewById(R.id.fragment_project_details_total)).getText().toString()));
            projects.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ProjectsActivityTest.waitFor(() -> price.equals(((TextView) ProjectsActivityTest.row(projects, 0, R.id.item_project_total_price)).getText().toString()));
            ProjectsActivityTest.row(projects, 0, R.id.item_project_button_modify).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.project_name_dialog_name)).setText("Salon");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ProjectsActivityTest.waitFor(() -> "Salon".equals(DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).name()));
            DataLayer.openProjects(home);
            assertEquals("Leather", DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).basicConfigurations().get(0).themeInstance().theme().name());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** A project of several furnitures opened leaves no single configuration for the chooser panel to edit. */
    @Test
    public void aProjectOfSeveralFurnituresLeavesNoConfigurationToEdit() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        new OpenProjectAction(ProjectsActivityTest.createProject("Oslo", 1L)).invoke();
        assertNotNull(AppController.Companion.getAssetLoader().data().getConfiguration());
        new OpenProjectAction(ProjectsActivityTest.createProject("Living room", 1L, 2L)).invoke();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertNull(AppController.Companion.getAssetLoader().data().getConfiguration());
    }

    /** The home page's AR shortcut opens the 3D view on an empty project: the furniture opened before leaves no configuration to edit. */
    @Test
    public void theArShortcutLeavesNoConfigurationToEdit() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        new OpenProjectAction(ProjectsActivityTest.createProject("Oslo", 1L)).invoke();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        SplashScreenActivityTest.homeShortcut(home, "Augmented reality").performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertNull(AppController.Companion.getAssetLoader().data().getConfiguration());
    }

    /**
     * On a device with AR, the home page's AR shortcut opens the 3D view in AR (its camera session, a
     * stand-in, running): with no furniture yet, the center view's tutorial asks to choose a product,
     * and its line takes the screen to the catalogue step; the product chosen there joins the view, in
     * AR still, and closes the tutorial.
     */
    @Test
    public void theArShortcutOpensTheTutorialAFurnitureCloses() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        SplashScreenActivityTest.homeShortcut(home, "Augmented reality").performClick();
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, SplashScreenActivityTest.nextStarted(home)).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            VisualizationMainFragment main = screen.get().getConfiguratorFragment();
            VisualizationSceneFragment scene = (VisualizationSceneFragment) main.getChildFragmentManager().findFragmentById(R.id.fragment_visualization_3d);
            assertEquals(TrackingComponent.TYPE_ID, scene.getOverlay());
            assertTrue(scene.arManager.getRunning());
            TextView tutorial = screen.get().findViewById(R.id.fragment_visualization_tuto_ar_text);
            assertTrue(tutorial.isShown());
            assertEquals(screen.get().getString(R.string.choose_product), tutorial.getText().toString());
            // The empty project has nothing to edit nor to give a room: neither project button shows.
            for (MenuItemType type : Arrays.asList(MenuItemType.PROJECT_EDIT, MenuItemType.PROJECT_CREATE_ROOM)) {
                assertFalse(type.name(), viewOf(screen.get()).buttonView(type) != null && viewOf(screen.get()).buttonView(type).isShown());
            }
            tutorial.performClick();
            assertEquals(VisualizationSteps.Step.CATALOG, main.getSelectedStep());
            // The product chosen joins the AR view, which stays in AR.
            CatalogScreensTest.tap(screen.get(), "Sofas");
            CatalogScreensTest.tap(screen.get(), "Oslo sofa");
            CatalogScreensTest.tap(screen.get(), "See in 3D");
            ProjectsActivityTest.waitFor(() -> AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations().size() == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(Mode3d.AR, AppController.Companion.getAssetLoader().data().getMode());
            // Once the AR session tracks, no tutorial is left.
            ViewGroup center = screen.get().findViewById(R.id.fragment_visualization_centerview);
            ProjectsActivityTest.waitFor(() -> center.getChildCount() == 0);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** With AR available, a furniture's 3D view waits for the camera: the system asks for it, and the user's grant opens the view. */
    @Test
    public void aFurnitureOpensInThe3dViewOnceTheCameraIsGranted() throws Exception {
        HomeActivity home = homeAskingForTheCamera();
        // The system asks only for a permission the app's manifest names.
        assertTrue(Arrays.asList(home.getPackageManager().getPackageInfo(home.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(1562, new String[] {android.Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(VisualizationActivityLandscape.class.getName(), SplashScreenActivityTest.nextStarted(home).getComponent().getClassName());
    }

    /** Denied the camera, the furniture is not opened: a message tells why. */
    @Test
    public void aDeniedCameraOpensNothingAndSaysWhy() throws Exception {
        HomeActivity home = homeAskingForTheCamera();
        home.onRequestPermissionsResult(1562, new String[] {android.Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertNull(SplashScreenActivityTest.nextStarted(home));
        assertEquals("Camera access denied: the camera cannot be used", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The home screen, with AR available, once the Oslo sofa's shortcut is tapped: the system asks for the camera. */
    private static HomeActivity homeAskingForTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = ProjectsActivityTest.home();
        SplashScreenActivityTest.homeShortcut(home, "Oslo sofa").performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", SplashScreenActivityTest.nextStarted(home).getAction());
        return home;
    }

    /**
     * A furniture opened in AR (the view mode chosen in the settings) shows in the AR layer; while the
     * AR session initializes and searches, the center view asks to move the tablet (the markerless
     * tutorial: the session is the plane tracking's tracker); once tracking is found, it asks for the
     * tap on the floor that places the furniture, and closes.
     */
    @Test
    public void aFurnitureInArShowsTheTrackingTutorialUntilTracking() throws Exception {
        DisplayPrefs.INSTANCE.setMode3d(RuntimeEnvironment.getApplication(), Mode3d.AR);
        Intent sofa = tapHomeShortcut("Oslo sofa");
        // The AR session's phases run on the test's clock, not on the machine's.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, sofa).setup();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertEquals(Mode3d.AR, AppController.Companion.getAssetLoader().data().getMode());
            VisualizationSceneFragment scene = (VisualizationSceneFragment) screen.get().getConfiguratorFragment()
                    .getChildFragmentManager().findFragmentById(R.id.fragment_visualization_3d);
            assertEquals(TrackingComponent.TYPE_ID, scene.getOverlay());
            String searching = screen.get().getString(R.string.sentence_ar_searching);
            clock.advanceTimeBy(VisualizationSceneFragment.ArSession.PHASE_MILLIS, TimeUnit.MILLISECONDS);
            ProjectsActivityTest.waitFor(() -> {
                TextView tutorial = screen.get().findViewById(R.id.fragment_visualization_tuto_ar_text);
                return tutorial != null && tutorial.isShown() && searching.equals(tutorial.getText().toString());
            });
            // Markerless tracking searches the floor: past the fade, no marker search shows in its place.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertNull(screen.get().findViewById(R.id.fragment_visualization_tuto_marker_button));
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_tuto_ar_sight).isShown());
            // Tracking found, the view finder waits for the tap that places the sofa: the tutorial asks
            // for it, and the sofa is not drawn until then.
            clock.advanceTimeBy(VisualizationSceneFragment.ArSession.PHASE_MILLIS, TimeUnit.MILLISECONDS);
            ProjectsActivityTest.waitFor(() -> {
                clock.triggerActions();
                app.scene2.ObjectSet objects = (app.scene2.ObjectSet) components.ComponentRegistry.find(app.scene2.ObjectSet.roomComponentId);
                return objects != null && objects.items.size > 0;
            });
            String needsClick = screen.get().getString(R.string.sentence_ar_needs_click);
            ProjectsActivityTest.waitFor(() -> {
                // The text changes through a fade, run on the screen's clock.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                TextView tutorial = screen.get().findViewById(R.id.fragment_visualization_tuto_ar_text);
                return tutorial != null && tutorial.isShown() && needsClick.equals(tutorial.getText().toString());
            });
            assertTrue(scene.gameListener.scene.tracker.isTracking());
            assertEquals(0, ConfiguratorModelTest.drawnParts());
            // A tap on the floor (the view finder's pick) places the sofa there, standing level on the floor:
            // the tutorial closes and the sofa is drawn.
            geom.bounds.BoundingBox2 unplaced = ConfiguratorModelTest.loadedFurniture().getWorldBoundingBox();
            Vector3 floor = new Vector3(300f, 0f, -2000f);
            ConfiguratorModelTest.onGlThread(() -> scene.gameListener.scene.sessionConfig.camera.camera.project(floor));
            tapView((int) floor.x, Gdx.graphics.getHeight() - (int) floor.y);
            ViewGroup center = screen.get().findViewById(R.id.fragment_visualization_centerview);
            ProjectsActivityTest.waitFor(() -> center.getChildCount() == 0);
            assertTrue(ConfiguratorModelTest.drawnParts() > 0);
            geom.bounds.BoundingBox2 placed = ConfiguratorModelTest.loadedFurniture().getWorldBoundingBox();
            assertEquals(0f, placed.getMin().y, 1e-2f);
            assertEquals(300f, placed.getCenter().x, 20f);
            assertEquals(-2000f, placed.getCenter().z, 20f);
            assertEquals(unplaced.getWidth(), placed.getWidth(), 1e-2f);
            // Back in the viewer, then in AR again, the loaded sofa hides until it is placed again.
            configurator.ConfiguratorState state = AppController.Companion.getAssetLoader().data();
            state.setMode(Mode3d.VIEWER);
            ProjectsActivityTest.waitFor(() -> {
                clock.triggerActions();
                return app.screen.ScreenManager.getInstance().getCurrentScreenType() != display.ScreenType.AR;
            });
            assertTrue(ConfiguratorModelTest.drawnParts() > 0);
            state.setMode(Mode3d.AR);
            ProjectsActivityTest.waitFor(() -> {
                clock.triggerActions();
                return app.screen.ScreenManager.getInstance().getCurrentScreenType() == display.ScreenType.AR;
            });
            assertEquals(0, ConfiguratorModelTest.drawnParts());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The add to cart button of the 3D view takes a screenshot of it: the recap sends the configurator's project
     * with the screenshot as its picture, and the cart opens on it; the 3D view then goes on editing the project.
     */
    @Test
    public void aSendTakesTheScreenshotTheRecapSends() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        com.badlogic.gdx.graphics.GL20 gl = Gdx.gl20;
        try {
            // The frame buffer is read bottom row first: its bottom row red.
            ConfiguratorModelTest.onGlThread(() -> Gdx.gl = Gdx.gl20 = (com.badlogic.gdx.graphics.GL20) java.lang.reflect.Proxy.newProxyInstance(
                    com.badlogic.gdx.graphics.GL20.class.getClassLoader(), new Class<?>[] {com.badlogic.gdx.graphics.GL20.class}, (proxy, method, args) -> {
                        Object result = method.invoke(gl, args);
                        if (method.getName().equals("glReadPixels")) {
                            for (int x = 0; x < (Integer) args[2]; x++) ((java.nio.ByteBuffer) args[6]).put(4 * x, (byte) 255).put(4 * x + 3, (byte) 255);
                        }
                        return result;
                    }));
            viewOf(screen.get()).buttonView(MenuItemType.ADD_TO_CART).performClick();
            Intent[] cart = new Intent[1];
            ProjectsActivityTest.waitFor(() -> (cart[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
            assertEquals(CartActivity.class.getName(), cart[0].getComponent().getClassName());
            // The cart shows the sofa and its total.
            CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class, cart[0]).setup().get();
            ProjectsActivityTest.waitFor(() -> ((RecyclerView) cartScreen.findViewById(R.id.fragment_cart_list)).getAdapter().getItemCount() == 1);
            assertEquals("Total: EUR 901.5", ((TextView) cartScreen.findViewById(R.id.fragment_cart_total)).getText().toString());
            RecapController recap = (RecapController) screen.get().getController(NavigationItem.RECAP_CART);
            File photo = new File(recap.getDraftProject().getPhoto());
            assertTrue(photo.isFile());
            assertEquals("Screenshots", photo.getParentFile().getName());
            assertTrue(photo.getName(), photo.getName().startsWith("automatic_configuration_"));
            // The whole view, upright: the red row at the bottom.
            java.awt.image.BufferedImage shot = javax.imageio.ImageIO.read(photo);
            assertEquals(Gdx.graphics.getBackBufferWidth(), shot.getWidth());
            assertEquals(Gdx.graphics.getBackBufferHeight(), shot.getHeight());
            assertEquals(0xffff0000, shot.getRGB(0, shot.getHeight() - 1));
            assertNotEquals(0xffff0000, shot.getRGB(0, 0));
            assertEquals("Oslo sofa", recap.getProject().basicConfigurations().iterator().next().furniture().name());
            // Back from the cart, the panel still edits the project's own sofa: Leather put on, then tapped off, comes off.
            screen.pause().resume();
            View panel = Chooser_Container.getInstance(screen.get()).requireView();
            ChooserPanelTest.tap(panel, "Themes");
            ChooserPanelTest.tap(panel, "Leather");
            ChooserPanelTest.tap(panel, "Leather");
            assertNull(((ConfiguratorController) AppController.Companion.getAssetLoader()).getDataStore().getProject()
                    .basicConfigurations().get(0).themeInstance().theme());
        } finally {
            try {
                ConfiguratorModelTest.onGlThread(() -> Gdx.gl = Gdx.gl20 = gl);
            } finally {
                ConfiguratorModelTest.close(screen);
            }
        }
    }

    /**
     * The 3D view's capture button starts the edition of the project's capture in the eraser, which
     * works on a copy of its photo; back commits the edited photo to the capture and leaves the eraser.
     */
    @Test
    public void aCaptureIsEditedFromThe3dView() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        ConfiguratorController controller = (ConfiguratorController) AppController.Companion.getAssetLoader();
        try {
            WhitePageCapture capture = CaptureControllerTest.storedCapture(controller, "room");
            Mode3d shown = controller.getDataStore().getMode();
            screen.get().getConfiguratorFragment().onToolbarButton(MenuItemType.PROJECT_CREATE_CAPTURE);
            assertEquals(Mode3d.ERASER, controller.getDataStore().getMode());
            ProjectsActivityTest.waitFor(() -> ScreenManager.getCurrentScreen() instanceof BackgroundScreen);
            ProjectsActivityTest.waitFor(() -> controller.getToolbox().getPhoto() != null);
            Files.write(controller.getToolbox().getPhoto().toPath(), "edited".getBytes());

            screen.get().onBackPressed();
            assertFalse(screen.get().isFinishing());
            assertEquals(shown, controller.getDataStore().getMode());
            assertEquals(BaseCapture.correctedCapturePath(capture.getOriginalPhoto()), capture.getPhoto());
            assertEquals("edited", new String(Files.readAllBytes(new File(capture.getPhoto()).toPath())));
            assertNull(controller.getToolbox().getPhoto());
            // The stored project's photo (the one the projects list shows) becomes the edited one, saved on a background thread.
            List<Long> project = Collections.singletonList(controller.getDataStore().getProject().id());
            ProjectsActivityTest.waitFor(() -> DataLayer.Companion.getProjectRepository().loadProjects(project).blockingFirst().mainPhoto()
                    .endsWith(new File(capture.getPhoto()).getName()));
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The home page's white page shortcut opens the 3D view in the white page camera; the take-photo
     * button has the camera (stand-in) take the room photo, which the white page draft edits (the 3D
     * view's white page layer takes a tap as its point); finalize makes it the white page capture of a
     * new project, stored and read back with its photo, which the 3D view shows in its foreground layer.
     */
    @Test
    public void aWhitePagePhotoBecomesACaptureOfTheProject() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        SplashScreenActivityTest.homeShortcut(home, "Room photo").performClick();
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, SplashScreenActivityTest.nextStarted(home)).setup();
        ConfiguratorController controller = (ConfiguratorController) AppController.Companion.getAssetLoader();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Mode3d.WHITEPAGE_CAMERA, controller.getDataStore().getMode());
            // The camera's step shows its button, then the editor's step its own.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View takePhoto = screen.get().findViewById(R.id.fragment_visualization_whitepage_take_photo);
            assertTrue(takePhoto.isShown());
            // A finger's tap, through the window: no side button lies over the step's button.
            fingerTap(takePhoto);
            assertEquals(Mode3d.WHITEPAGE_EDITOR, controller.getDataStore().getMode());
            // The editor's step retakes it: back to the camera's step, the photo dropped; then taken again.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View retake = screen.get().findViewById(R.id.fragment_visualization_whitepage_take_photo);
            assertTrue(retake.isShown());
            fingerTap(retake);
            assertEquals(Mode3d.WHITEPAGE_CAMERA, controller.getDataStore().getMode());
            assertTrue(controller.getDataStore().getProject().environment().whitePageDraft().isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            screen.get().findViewById(R.id.fragment_visualization_whitepage_take_photo).performClick();
            assertEquals(Mode3d.WHITEPAGE_EDITOR, controller.getDataStore().getMode());
            String photo = controller.getDataStore().getProject().environment().whitePageDraft().mainPhoto();
            assertTrue(new File(photo).isFile());
            // The editor's layer: a tap on the 3D view is its point.
            ProjectsActivityTest.waitFor(() -> ScreenManager.getCurrentScreen() instanceof FresnelFeature);
            FresnelFeature editor = (FresnelFeature) ScreenManager.getCurrentScreen();
            tapView(12, 34);
            ProjectsActivityTest.waitFor(() -> editor.sceneRenderer.pointListener.value != null);
            assertEquals(12, editor.sceneRenderer.pointListener.value.x);
            assertEquals(34, editor.sceneRenderer.pointListener.value.y);

            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View finalize = screen.get().findViewById(R.id.fragment_visualization_whitepage_finalize);
            assertTrue(finalize.isShown());
            finalize.performClick();
            assertEquals(Mode3d.FREEZE_WHITE_PAGE, controller.getDataStore().getMode());
            ProjectsActivityTest.waitFor(() -> ScreenManager.getCurrentScreen() instanceof ForegroundScreen);
            Project project = controller.getDataStore().getProject();
            ProjectsActivityTest.waitFor(() -> project.id() > 0);
            Project stored = new Project();
            stored.setId(project.id());
            DataLayer.Companion.getCaptureRepository().loadCaptures(stored);
            assertEquals(photo, stored.environment().whitePageCaptures().capture().getOriginalPhoto());
            assertEquals(photo, project.environment().currentBaseCapture().getOriginalPhoto());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * A screenshot of the 3D view shows over it with its share button, which hands the picture to
     * the system's share sheet; its close button takes it away.
     */
    @Test
    public void aScreenshotOfThe3dViewIsShared() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            screen.get().getConfiguratorFragment().takeScreenshot(SendOrigin.SendButton.MENU_END_ACTIONS);
            View share = screen.get().findViewById(R.id.fragment_visualization_screenshot_share);
            for (int i = 0; i < 500 && !share.isShown(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(share.isShown());
            forgetTheFileProvidersRoots();
            share.performClick();
            Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            // The link is the screenshot's picture: the whole view, opaque.
            String name;
            try (android.database.Cursor shared = screen.get().getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                name = shared.getString(shared.getColumnIndexOrThrow(android.provider.OpenableColumns.DISPLAY_NAME));
                assertTrue(name.endsWith(".png"));
                assertTrue(shared.getLong(shared.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE)) > 0);
            }
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new File(new File(screen.get().getCacheDir(), "Screenshots"), name));
            assertEquals(Gdx.graphics.getBackBufferWidth() + "x" + Gdx.graphics.getBackBufferHeight(), picture.getWidth() + "x" + picture.getHeight());
            assertEquals(255, picture.getRGB(0, 0) >>> 24);
            // The analytics sink hears of the share, then of the sofa it showed.
            List<RecordingAnalyticsSink.Event> events = ((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents();
            ProjectsActivityTest.waitFor(() -> events.stream().anyMatch(e -> "Oslo sofa".equals(e.getParameters().get("product_name"))
                    && "1".equals(e.getParameters().get("product_id")) && "shareScreenshot".equals(e.getParameters().get("action"))));
            assertTrue(events.stream().anyMatch(e -> "shareScreenshot".equals(e.getParameters().get("action")) && !e.getParameters().containsKey("product_name")));
            assertTrue(events.stream().anyMatch(e -> "1".equals(e.getParameters().get("product_id")) && "product".equals(e.getParameters().get("category"))));

            screen.get().findViewById(R.id.fragment_visualization_screenshot_close).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(screen.get().findViewById(R.id.fragment_visualization_screenshot_container).isShown());
            assertFalse(share.hasOnClickListeners());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** Where the 3D view shows the camera (AR), the screenshot is the camera's: none is shown over the view. */
    @Test
    public void noScreenshotIsShownOverTheCamera() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        ConfiguratorController controller = (ConfiguratorController) AppController.Companion.getAssetLoader();
        try {
            controller.getDataStore().setMode(Mode3d.AR);
            screen.get().getConfiguratorFragment().takeScreenshot(SendOrigin.SendButton.CAMERA_MODES);
            // Long enough for the render thread to have drawn a screenshot, were one taken.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(screen.get().findViewById(R.id.fragment_visualization_screenshot_container).isShown());
            assertFalse(screen.get().findViewById(R.id.fragment_visualization_screenshot_share).hasOnClickListeners());
        } finally {
            controller.getDataStore().setMode(Mode3d.VIEWER);
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * A furniture configured in the app opens with the chooser panel, whose themes tab lists the
     * themes of the furniture's dressing; one tapped puts its shade on the seat, which the reference shows.
     */
    @Test
    public void theChooserPanelListsTheFurnituresThemes() throws Exception {
        Intent configurator = tapHomeShortcut("Oslo sofa");
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            Chooser_Container panel = Chooser_Container.getInstance(screen.get());
            assertNotNull(panel);
            ArrayList<View> found = new ArrayList<>();
            panel.requireView().findViewsWithText(found, "Themes", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (String theme : List.of("Fabric", "Leather")) {
                found.clear();
                panel.requireView().findViewsWithText(found, theme, View.FIND_VIEWS_WITH_TEXT);
                assertEquals(theme, 1, found.size());
            }
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ConfiguratorController controller = (ConfiguratorController) AppController.Companion.getAssetLoader();
            assertEquals("OSLO-COGNAC", controller.getDataStore().getSession().getSingleConfiguration().reference());
            // The rows keep the catalogue's order (Fabric, then Leather) once Leather is worn.
            found.clear();
            panel.requireView().findViewsWithText(found, "Fabric", View.FIND_VIEWS_WITH_TEXT);
            panel.requireView().findViewsWithText(found, "Leather", View.FIND_VIEWS_WITH_TEXT);
            int[] fabric = new int[2], leather = new int[2];
            found.get(0).getLocationInWindow(fabric);
            found.get(1).getLocationInWindow(leather);
            assertTrue(fabric[1] < leather[1] || fabric[0] < leather[0]);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The panel's tab of the sofa's cover zone, which no shade covers yet, lists the shades its dressing
     * gives the zone; one tapped goes on the cover, keeping its row, and the reference and price follow.
     */
    @Test
    public void theCoverTabListsTheShadesTheDressingGivesIt() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, tapHomeShortcut("Oslo sofa")).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            Chooser_Container panel = Chooser_Container.getInstance(screen.get());
            ArrayList<View> found = new ArrayList<>();
            panel.requireView().findViewsWithText(found, "Sofa cover", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Configuration sofa = ((ConfiguratorController) AppController.Companion.getAssetLoader())
                    .getDataStore().getSession().getSingleConfiguration();
            BigDecimal bare = sofa.price();
            // In the catalogue's order, one row below the other, before the last is tapped and after.
            for (int tapped = 0; tapped < 2; tapped++) {
                int[] above = {0, Integer.MIN_VALUE}, at = new int[2];
                for (String shade : List.of("Heather grey", "Fjord blue", "Cognac leather")) {
                    found.clear();
                    panel.requireView().findViewsWithText(found, shade, View.FIND_VIEWS_WITH_TEXT);
                    assertEquals(shade, 1, found.size());
                    found.get(0).getLocationInWindow(at);
                    assertTrue(shade + tapped, at[1] > above[1]);
                    above = at.clone();
                }
                if (tapped == 0) found.get(0).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("OSLO-COGNAC", sofa.reference());
            assertTrue(sofa.price().compareTo(bare) > 0);
            // The analytics sink hears of the shade chosen, by its reference.
            assertTrue(((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents().stream()
                    .anyMatch(e -> "shade".equals(e.getParameters().get("action")) && "COGNAC".equals(e.getParameters().get("part_ref"))));
            // The recap names the chosen shade (the cover is a zone the salesperson configures).
            ProjectRecapView recap = ProjectRecapView.classicUsage(sofa, new Project());
            List<String> rows = new ArrayList<>();
            for (Object item : recap.getItems()) {
                if (item instanceof ConfigurationViewPart) rows.add(((ConfigurationViewPart) item).name());
            }
            assertTrue(rows.toString(), rows.contains("Cognac leather"));
            // So does the mail, its price line followed by the one blank line before the total.
            String mail = new ProjectMapper().buildMail(List.of(recap), new MailGeneration.MailOptions(MailGeneration.MailStyle.MAIL_CLASSIC,
                    MailGeneration.PartStyle.CLASSIC, MailGeneration.SubjectStyle.CLASSIC, null)).getMailContent();
            assertTrue(mail, mail.contains("Cognac leather") && mail.contains("EUR 90.15\n\nTotal price"));
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * Back goes through the chooser panel beside the 3D view: from another tab the panel goes back to
     * its first one, the targets, which shows the panel's target afresh; the screen stays.
     */
    @Test
    public void backGoesThroughTheChooserPanel() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            Chooser_Container panel = Chooser_Container.getInstance(screen.get());
            ArrayList<View> found = new ArrayList<>();
            panel.requireView().findViewsWithText(found, "Themes", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Object themes = panel.getCurrentTab();
            assertTrue(panel.getTabs().indexOf(themes) > 0);

            screen.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.get().isFinishing());
            assertNotSame(themes, panel.getCurrentTab());
            // The targets tab shows the panel's target afresh, on its first section's tab.
            assertEquals("Seat side", panel.getCurrentTab().getTitle());
            // A footstool chosen on the empty seat side is added, not put in another's place: the panel stays on its tab.
            found.clear();
            panel.requireView().findViewsWithText(found, "Footstool", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Seat side", panel.getCurrentTab().getTitle());
            // Back again is still the panel's (its first tab, Options, is not the one shown): the screen is left by its close button.
            screen.get().onBackPressed();
            assertFalse(screen.get().isFinishing());
            screen.get().findViewById(R.id.fragment_visualization_close).performClick();
            assertTrue(screen.get().isFinishing());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** The sender's web cart shown over the 3D view (a web-cart send mode) leaves the screen's resume and back working. */
    @Test
    public void theWebCartOverThe3dViewKeepsResumeAndBack() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            SenderControllerImplTest.connectToTheNetwork(screen.get(), true);
            SenderControllerImpl sender = (SenderControllerImpl) screen.get().getController(NavigationItem.SENDER_IN_ACTIVITY);
            sender.showRecap(SenderControllerImplTest.recapOfTheFirstConfiguration(), SendMode.WEBVIEW_JS_CART,
                    () -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.activity_configurator_container) instanceof WebViewCart);
            screen.pause().resume();
            screen.get().onBackPressed();
            assertNotNull(screen.get().getConfiguratorFragment());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** The configurator screen opened on the home page's sofa, laid out. */
    private static ActivityController<VisualizationActivityLandscape> sofaScreen() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, tapHomeShortcut("Oslo sofa")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The button type's view on the screen, shown (some buttons are laid by no menu). */
    private static View shownButton(VisualizationActivityLandscape screen, MenuItemType type) {
        VisualizationFragment view = viewOf(screen);
        view.setButtonVisible(type, true);
        return view.buttonView(type);
    }

    /**
     * In the mask editor, taps on the 3D view are the outline's points; the drawing buttons take the
     * last point back, do it again and clear the outline, through its history, on the view's next frame.
     */
    @Test
    public void theDrawingButtonsUndoAndRedoTheEditorsOutline() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            LightingFeature editor = maskEditor(screen.get());
            tapView(10, 10);
            tapView(20, 10);
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 2);
            shownButton(screen.get(), MenuItemType.DRAWING_UNDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 1);
            shownButton(screen.get(), MenuItemType.DRAWING_UNDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.isEmpty());
            // The undo tells the buttons: redo is offered.
            ProjectsActivityTest.waitFor(() -> Arrays.asList(editor.renderer.editorStates.value).contains(HistoryListener.Action.REDO));
            // Each redo brings one back.
            shownButton(screen.get(), MenuItemType.DRAWING_REDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 1);
            shownButton(screen.get(), MenuItemType.DRAWING_REDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 2);
            assertEquals(20f, editor.renderer.points.get(1).x, 0f);
            shownButton(screen.get(), MenuItemType.DRAWING_CLEAR).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.isEmpty());
            // A clear of the empty outline is no edit: one undo brings the cleared outline back.
            shownButton(screen.get(), MenuItemType.DRAWING_CLEAR).performClick();
            shownButton(screen.get(), MenuItemType.DRAWING_UNDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 2);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** The history keeps the editor's last 40 edits: an undo after 41 points still keeps the oldest ones. */
    @Test
    public void anUndoAfterFortyOnePointsKeepsTheOldestPoints() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            LightingFeature editor = maskEditor(screen.get());
            for (int i = 1; i <= 41; i++) tapView(5 * i, 10);
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 41);
            shownButton(screen.get(), MenuItemType.DRAWING_UNDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 40);
            assertEquals(5f, editor.renderer.points.get(0).x, 0f);
            // and the edits are played again in the order they were made.
            assertEquals(200f, editor.renderer.points.get(39).x, 0f);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * A point added after an undo drops the redo: the editor offers undo but no redo any more, and
     * the redo button then changes nothing (the undo that follows takes the new point back).
     */
    @Test
    public void aNewPointDropsTheRedo() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            LightingFeature editor = maskEditor(screen.get());
            tapView(10, 10);
            tapView(20, 10);
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 2);
            shownButton(screen.get(), MenuItemType.DRAWING_UNDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.history.canRedo());
            tapView(30, 10);
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 2);
            // The buttons' states follow the points on the render thread: waited for once they offer no redo.
            ProjectsActivityTest.waitFor(() -> !Arrays.asList(editor.renderer.editorStates.value).contains(HistoryListener.Action.REDO));
            assertEquals(Arrays.asList(HistoryListener.Action.UNDO, HistoryListener.Action.CLEAR_ALL),
                    Arrays.asList(editor.renderer.editorStates.value));
            shownButton(screen.get(), MenuItemType.DRAWING_REDO).performClick();
            shownButton(screen.get(), MenuItemType.DRAWING_UNDO).performClick();
            ProjectsActivityTest.waitFor(() -> editor.renderer.points.size() == 1);
            assertEquals(10f, editor.renderer.points.get(0).x, 0f);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** The 3D view of the configurator screen. */
    private static VisualizationSceneFragment sceneOf(VisualizationActivityLandscape screen) {
        return (VisualizationSceneFragment) screen.getConfiguratorFragment()
                .getChildFragmentManager().findFragmentById(R.id.fragment_visualization_3d);
    }

    /** The configurator put in the mask editor: the 3D view shows its mode's layer; the editor once current. */
    private static LightingFeature maskEditor(VisualizationActivityLandscape screen) throws Exception {
        Object before = ScreenManager.getCurrentScreen();
        ((ConfiguratorController) AppController.Companion.getAssetLoader()).getDataStore().setMode(Mode3d.MASK_EDITOR);
        ProjectsActivityTest.waitFor(() -> ScreenManager.getCurrentScreen() instanceof LightingFeature && ScreenManager.getCurrentScreen() != before);
        return (LightingFeature) ScreenManager.getCurrentScreen();
    }

    /** A finger's tap at the middle of view, sent through its window as a user's touch is. */
    private static void fingerTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the 3D view at x, y, through its input. */
    private static void tapView(int x, int y) throws InterruptedException {
        ConfiguratorModelTest.onGlThread(() -> {
            Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
            Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
        });
    }

    /** The multi-selection button switches the configurator's multi-selection through its action; the setting and the button follow it. */
    @Test
    public void theMultiSelectionButtonSwitchesMultiSelection() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            View button = viewOf(screen.get()).buttonView(MenuItemType.MULTI_SELECTION);
            VisualizationSceneFragment scene = sceneOf(screen.get());
            // The project holds the one sofa: the screen does not show the button.
            assertEquals(View.GONE, button.getVisibility());
            button.performClick();
            assertTrue(configurator.getConfigurationController().isMultiSelection());
            assertTrue(configurator.settings().isMultiSelectionActive());
            assertTrue(button.isSelected());
            // The 3D view's selection takes several furnitures.
            ProjectsActivityTest.waitFor(() -> scene.gameListener.scene != null && scene.gameListener.scene.placer.sel.boxMode);
            // The settings' contrast and luminosity sliders take the selection afresh: multi-selection stays on.
            configurator.refreshSelection();
            assertTrue(configurator.getConfigurationController().isMultiSelection());
            button.performClick();
            assertFalse(configurator.getConfigurationController().isMultiSelection());
            assertFalse(configurator.settings().isMultiSelectionActive());
            assertFalse(button.isSelected());
            ProjectsActivityTest.waitFor(() -> !scene.gameListener.scene.placer.sel.boxMode);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * Multi-selection is switched on only when the app allows it; leaving the configuration step
     * (direct send) ends it and folds the open menus.
     */
    @Test
    public void multiSelectionNeedsTheSettingAndEndsWithTheStep() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            VisualizationFragment view = viewOf(screen.get());
            ModelConfiguration.isMultiSelectionEnabled = false;
            view.buttonView(MenuItemType.MULTI_SELECTION).performClick();
            assertFalse(configurator.getConfigurationController().isMultiSelection());
            // The app's settings copied again: the build's switch is on.
            AppController.Companion.notifySettingsChanged();
            view.buttonView(MenuItemType.MULTI_SELECTION).performClick();
            assertTrue(configurator.getConfigurationController().isMultiSelection());

            ButtonGroup general = layMenu(view, MenuItemType.MENU_GENERAL, MenuItemType.PRICE_TOGGLE);
            view.buttonView(MenuItemType.MENU_GENERAL).performClick();
            assertTrue(general.getExpanded());
            view.buttonView(MenuItemType.DIRECT_SEND).performClick();
            assertEquals(VisualizationSteps.Step.RECAP, screen.get().getConfiguratorFragment().getSelectedStep());
            assertFalse(configurator.getConfigurationController().isMultiSelection());
            assertFalse(configurator.settings().isMultiSelectionActive());
            assertFalse(view.buttonView(MenuItemType.MULTI_SELECTION).isSelected());
            assertFalse(general.getExpanded());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** The price toggle switches the prices shown for the session's catalogue, closes the toolbox and its button shows prices hidden. */
    @Test
    public void thePriceToggleSwitchesThePrices() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            ConfigurationController controller = configurator.getConfigurationController();
            ConfigurationSession session = configurator.getDataStore().getSession();
            assertTrue(Model.instance().correctedPriceDisplay(session.getCatalog()));
            controller.setToolbox(ToolboxState.Mode.CONFIGURATION);
            View button = shownButton(screen.get(), MenuItemType.PRICE_TOGGLE);
            button.performClick();
            assertFalse(Model.instance().correctedPriceDisplay(session.getCatalog()));
            // The sofa's price is hidden with them.
            assertNull(session.getProject().basicConfigurations().get(0).priceAsString());
            assertEquals(ToolboxState.Mode.NO_TOOLBOX, controller.currentToolbox());
            assertTrue(button.isActivated());
            button.performClick();
            assertTrue(Model.instance().correctedPriceDisplay(session.getCatalog()));
            assertNotNull(session.getProject().basicConfigurations().get(0).priceAsString());
            assertFalse(button.isActivated());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * Once the project shown is saved with a room capture, the screen's reset shows project edition
     * in the room button's slot, and the button opens its toolbox.
     */
    @Test
    public void projectEditOpensOnASavedProject() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            VisualizationFragment view = viewOf(screen.get());
            assertTrue(view.buttonView(MenuItemType.PROJECT_EDIT) == null || !view.buttonView(MenuItemType.PROJECT_EDIT).isShown());
            CaptureControllerTest.storedCapture(configurator, "room");
            ProjectRequests.load(configurator.getDataStore().getSession().copy());
            shadowOf(Looper.getMainLooper()).idle();
            View button = view.buttonView(MenuItemType.PROJECT_EDIT);
            assertTrue(button.isShown());
            View room = view.buttonView(MenuItemType.PROJECT_CREATE_ROOM);
            assertTrue("create-room hidden", room == null || !room.isShown());
            button.performClick();
            assertEquals(ToolboxState.Mode.PROJECT_EDITION, configurator.getConfigurationController().currentToolbox());
            assertTrue(configurator.getToolbox().isVisible());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The bookmark button bookmarks the furniture shown, then takes it off; the button follows, and
     * a configuration toolbox open on another furniture closes.
     */
    @Test
    public void theBookmarkButtonBookmarksTheFurniture() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            long id = configurator.getDataStore().getSession().getSingleConfiguration().furniture().id();
            configurator.getConfigurationController().setToolbox(ToolboxState.Mode.CONFIGURATION);
            View button = viewOf(screen.get()).buttonView(MenuItemType.BOOKMARKS);
            assertTrue(button.isShown());
            button.performClick();
            for (int i = 0; i < 500 && !MenuItemType.BOOKMARKS.isActivated(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(bookmarks.BookmarksManager.instance().isBookmarked(id));
            assertTrue(MenuItemType.BOOKMARKS.isActivated());
            assertTrue("bookmarked button activated", button.isActivated());
            assertEquals(ToolboxState.Mode.NO_TOOLBOX, configurator.getConfigurationController().currentToolbox());
            button.performClick();
            for (int i = 0; i < 500 && MenuItemType.BOOKMARKS.isActivated(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(bookmarks.BookmarksManager.instance().isBookmarked(id));
            // The removal is stored: the next start's bookmarks leave it out.
            assertFalse(nextStartsBookmarks().isBookmarked(id));
            assertFalse(button.isActivated());
            // The analytics sink hears of it removed.
            List<RecordingAnalyticsSink.Event> events = ((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents();
            ProjectsActivityTest.waitFor(() -> events.stream().anyMatch(e -> String.valueOf(id).equals(e.getParameters().get("product_id"))
                    && "bookmark_removed".equals(e.getParameters().get("action"))));
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** A configuration loaded while the 3D screen shows resets the screen: its open menus fold. */
    @Test
    public void aLoadedConfigurationResetsTheScreen() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        try {
            VisualizationFragment view = viewOf(screen.get());
            ButtonGroup general = layMenu(view, MenuItemType.MENU_GENERAL, MenuItemType.PRICE_TOGGLE);
            view.buttonView(MenuItemType.MENU_GENERAL).performClick();
            assertTrue(general.getExpanded());
            ProjectRequests.load(AppController.Companion.getAssetLoader().data().getSession().copy());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(general.getExpanded());
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /**
     * The 3D screen hands the platform its presenter: a script the screenshot generator runs on
     * a furniture loaded shows its waiting dialog on the screen while it runs (its processing run),
     * and its end dismisses it.
     */
    @Test
    public void aScriptRunShowsItsWaitingDialogOnThe3dScreen() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        ConfiguratorScripts scripts = ((ConfiguratorController) AppController.Companion.getAssetLoader()).getScripts();
        String tag = "WaitingDialogTag" + ProcessingState.WaitingDialogType.PROCESSING.name();
        List<String> shown = new ArrayList<>();
        screen.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog().isShowing()) shown.add(fragment.getTag());
            }
        }, false);
        ModelConfiguration.isScreenshotGenerator = true;
        try {
            assertTrue(AppController.Companion.getAppImplementation().hasPresenter());
            scripts.reportOutput("{\"script\": \"report_configuration_ids\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"limit\": 1}]}");
            loadForTheScript(scripts);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(tag), shown);
            assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(tag));
        } finally {
            ModelConfiguration.isScreenshotGenerator = false;
            ConfiguratorModelTest.close(screen);
        }
    }

    /** Once the 3D screen is closed the platform has no presenter: a processing run shows no dialog on it. */
    @Test
    public void aClosed3dScreenShowsNoWaitingDialog() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = sofaScreen();
        ConfiguratorModelTest.close(screen);
        assertFalse(AppController.Companion.getAppImplementation().hasPresenter());
        ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
        configurator.getProcessing().begin(false, ProcessingState.Kind.PROCESSING);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("WaitingDialogTagPROCESSING"));
        configurator.getProcessing().end(ProcessingState.Kind.PROCESSING);
    }
}
