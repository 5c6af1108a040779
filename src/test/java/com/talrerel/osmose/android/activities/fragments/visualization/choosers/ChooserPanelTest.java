package com.talrerel.osmose.android.activities.fragments.visualization.choosers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.android.activities.ConfiguratorModelTest;
import com.talrerel.osmose.android.activities.ControllerHostActivity;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationTestCatalog;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.objects.server.ThemeLink;
import com.talrerel.osmose.core.model.objects.server.Zone;
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.analytics.Analytics;
import app.analytics.AnalyticsSink;
import app.callbacks2.ChooserController;
import app.download.ProjectRequests;
import app.project.ConfigurationSession;
import app.chooser.OpaqueToggleListener;
import app.command.CommandQueue;
import app.command2.SetOpacityCommand;
import app.controller.AppController;
import app.controller.actions.ToolboxTarget;
import app.home.contract.NavigationController;
import adapters.ChooserTabsAdapter;
import data.DataLayer;

import database.DataStore;
import org.junit.After;
import stubs.analytics.RecordingAnalyticsSink;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The chooser panel of the configurator screen: it opens beside the 3D view on a configuration
 * configured in the app, shows one shade tab a zone listing its shades, and a shade tapped in it
 * changes the configuration's reference.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooserPanelTest {

    /** A screen that gives the choosers' controllers, as the configurator's activity does. */
    public static class ChooserHost extends ControllerHostActivity {
        @Override
        protected NavigationController createController(NavigationController.NavigationItem item) {
            return new ChooserController(item);
        }
    }

    private ActivityController<ChooserHost> host;

    @After
    public void tearDown() {
        if (host != null) ConfiguratorModelTest.close(host);
        // The configurator's settings outlive the screens: the next test starts from the default mode.
        AppController.Companion.requireInstance().settings().setDefaultAutoApplyMode(AutoApplyMode.DEFAULT);
    }

    private ConfigurationTestCatalog sofa;

    /**
     * Opens the configurator screen on a sofa configured in the app: RED on its seat, BLUE on its
     * arm, whose choice goes everywhere; returns the panel it shows.
     */
    private Chooser_Container openPanel() {
        sofa = new ConfigurationTestCatalog(ConfigurationTestCatalog.catalog(null, null),
                "[CONFIG_TARGET_REFERENCE;seat]-[CONFIG_TARGET_REFERENCE;arm]");
        Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
        Zone.ZoneTempData armData = new Zone.ZoneTempData();
        armData.id = 11L;
        armData.name = "arm_mat";
        armData.configTarget = "arm";
        armData.materialIds = Collections.singletonList("arm_mat");
        armData.overridable = true;
        armData.autoApplyEverywhere = true;
        armData.autoAddOnTheme = true;
        armData.catalog = sofa.catalog;
        Zone arm = new Zone(armData);
        sofa.structure.saveTarget(ModifiableType.SHADES, arm, false);
        // The Classic theme puts RED on both zones; BLUE (priced) on the arm drops it.
        Theme.ThemeTempData classic = new Theme.ThemeTempData();
        classic.id = 300L;
        classic.name = "Classic";
        Theme theme = new Theme(classic);
        for (Zone zone : List.of(seat, arm)) {
            ThemeLink.ThemeLinkTempData link = new ThemeLink.ThemeLinkTempData();
            link.themeId = 300L;
            link.targetId = zone.id();
            link.itemId = 500L;
            theme.addLink(new ThemeLink(link));
        }
        sofa.configuration.themeInstance().loadAtInitialization(theme);
        sofa.putShade(sofa.structure, seat, 500L, "RED");
        Shade.ShadeTempData blue = new Shade.ShadeTempData();
        blue.id = 501L;
        blue.catalogId = sofa.catalog.getId();
        blue.name = "BLUE";
        blue.reference = "BLUE";
        blue.price = new BigDecimal("30");
        blue.relationship = PartInstance.from(sofa.configuration, sofa.structure, arm);
        sofa.configuration.storeDisplayedPart(new Shade(blue));
        // The catalogue gives both zones RED, BLUE (priced) and GREEN (the dressing's links).
        android.database.sqlite.SQLiteDatabase db = DataStore.Companion.tables().getDatabase().getDb();
        for (Object[] shade : List.of(new Object[] {500L, "RED", 0}, new Object[] {501L, "BLUE", 30}, new Object[] {502L, "GREEN", 0})) {
            db.execSQL("INSERT OR REPLACE INTO shades (_id, catalog_id, reference, name, price) VALUES (?, ?, ?, ?, ?)",
                    new Object[] {shade[0], sofa.catalog.getId(), shade[1], shade[1], shade[2]});
            for (Zone zone : List.of(seat, arm)) {
                db.execSQL("INSERT OR REPLACE INTO dressing_links (_id, dressing_id, zone_id, shade_id) VALUES (?, ?, ?, ?)",
                        new Object[] {(Long) shade[0] * 100 + zone.id(), ConfigurationTestCatalog.DRESSING_ID, zone.id(), shade[0]});
            }
        }
        // The dressing's themes in the catalogue: Modern, GREEN on both zones (Classic is the one loaded last).
        db.execSQL("INSERT OR REPLACE INTO themes (_id, catalog_id, dressing_id, reference, name, position) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] {301L, sofa.catalog.getId(), ConfigurationTestCatalog.DRESSING_ID, "MODERN", "Modern", 1L});
        for (Zone zone : List.of(seat, arm)) {
            db.execSQL("INSERT OR REPLACE INTO theme_links (_id, theme_id, target_id, item_id) VALUES (?, ?, ?, ?)", new Object[] {30100L + zone.id(), 301L, zone.id(), 502L});
        }
        // The sofa is added to the configurator's (empty) project through the configurator's load.
        host = Robolectric.buildActivity(ChooserHost.class).setup();
        ConfigurationSession session = new ConfigurationSession();
        session.setAction(ConfigurationSession.ConfigurationAction.ADD_CONFIGURATIONS);
        session.getProject().addConfiguration(sofa.configuration);
        ProjectRequests.loadProject(session);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VisualizationMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        return Chooser_Container.getInstance(host.get());
    }

    @Test
    public void aShadeChosenThroughThePanelChangesTheReference() {
        Chooser_Container panel = openPanel();
        assertNotNull("the in-app configuration panel is open", panel);
        // The tab line, in the tabs' order: the targets tab (the panel is required), the themes tab, one
        // shade tab a zone.
        List<String> tabs = new ArrayList<>();
        for (ChooserTabsAdapter.TabItem item : panel.getAdapter().items(false)) {
            tabs.add(item.getTab().getTitle());
        }
        assertEquals(List.of("Options", "Themes", "seat_mat", "arm_mat"), tabs);
        // Beside the others, the menu tab shows its icon alone.
        ArrayList<View> options = new ArrayList<>();
        panel.requireView().findViewsWithText(options, "Options", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, options.size());
        assertEquals("RED-BLUE", sofa.configuration.reference());
        BigDecimal oneBlue = sofa.configuration.price();

        // The selected seat's tab lists the catalogue's shades; one tapped stays on the seat, and tapped again comes off.
        tap(panel.requireView(), "GREEN");
        assertEquals("GREEN-BLUE", sofa.configuration.reference());
        tap(panel.requireView(), "GREEN");
        assertEquals("-BLUE", sofa.configuration.reference());
        // On the arm's tab a tap puts the shade everywhere.
        tap(panel.requireView(), "arm_mat");
        // The tab line highlights the tapped tab only.
        assertTrue(shown(panel.requireView(), "arm_mat").isSelected());
        assertFalse(shown(panel.requireView(), "seat_mat").isSelected());
        tap(panel.requireView(), "RED");
        assertEquals("RED-RED", sofa.configuration.reference());
        // The price follows: BLUE is paid no more.
        assertEquals(0, oneBlue.subtract(new BigDecimal("30")).compareTo(sofa.configuration.price()));
    }

    /**
     * The panel's title line shows the page of the last choice (the arm's shade chosen: its zone) on its
     * tab only (the seat's tab, on the same shades controller, and the themes tab show none: the line hides).
     */
    @Test
    public void theTitleLineShowsThePageOfTheChoiceOnItsTabOnly() {
        Chooser_Container panel = openPanel();
        android.view.ViewGroup line = panel.requireView().findViewById(R.id.fragment_configurator_close_title_container);
        assertEquals(View.GONE, line.getVisibility());
        tap(panel.requireView(), "arm_mat");
        tap(panel.requireView(), "GREEN");
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals("arm_mat", ((TextView) line.getChildAt(0)).getText().toString());
        tap(panel.requireView(), "seat_mat");
        assertEquals(View.GONE, line.getVisibility());
        tap(panel.requireView(), "arm_mat");
        tap(panel.requireView(), "GREEN");
        tap(panel.requireView(), "Themes");
        assertEquals(View.GONE, line.getVisibility());
    }

    /**
     * On a tablet's landscape screen the panel is a column beside the 3D view, as wide as its items, below
     * the screen's top bar (whose buttons would otherwise take the taps on its tab line).
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void thePanelIsAColumnBesideThe3dViewBelowTheTopBar() {
        View root = openPanel().requireView();
        assertEquals(root.getResources().getDimensionPixelOffset(R.dimen.part_chooser_width), root.getWidth());
        int[] panel = new int[2], topBar = new int[2];
        root.getLocationInWindow(panel);
        View bar = host.get().findViewById(R.id.fragment_visualization_top_bar);
        bar.getLocationInWindow(topBar);
        assertTrue(panel[1] >= topBar[1] + bar.getHeight());
    }

    /** The panel's back and search buttons show only where its navigation's buttons say so: none here. */
    @Test
    public void thePanelShowsNoBackOrSearchButtonItsNavigationDoesNotOffer() {
        View root = openPanel().requireView();
        tap(root, "arm_mat");
        assertFalse(root.findViewById(R.id.fragment_part_chooser_back).isShown());
        assertFalse(root.findViewById(R.id.fragment_configurator_title_search_button).isShown());
        // Nor the shade tools: they belong to the shades-only panel.
        assertFalse(root.findViewById(R.id.fragment_part_chooser_tools).isShown());
    }

    @Test
    public void aThemeTappedInThePanelPutsItsShadesOnTheConfiguration() {
        Chooser_Container panel = openPanel();
        assertNull(sofa.configuration.themeInstance().theme());
        tap(panel.requireView(), "Themes");
        tap(panel.requireView(), "Classic");
        assertEquals("RED-RED", sofa.configuration.reference());
        assertEquals("Classic", sofa.configuration.themeInstance().theme().name());
        // Tapped again, the worn theme comes off; its shades stay.
        tap(panel.requireView(), "Classic");
        assertNull(sofa.configuration.themeInstance().theme());
        assertEquals("RED-RED", sofa.configuration.reference());
    }

    /** The panel's rows show which shade and theme the sofa wears: the worn one only is activated, as long as it is worn. */
    @Test
    public void thePanelShowsTheShadeAndThemeTheSofaWears() {
        View root = openPanel().requireView();
        tap(root, "arm_mat");
        assertTrue(marked(root, "BLUE"));
        tap(root, "Themes");
        assertFalse(marked(root, "Classic"));
        tap(root, "Classic");
        assertTrue(marked(root, "Classic"));
        // The other theme listed is not marked.
        ArrayList<View> modern = new ArrayList<>();
        root.findViewsWithText(modern, "Modern", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, modern.size());
        assertFalse(marked(root, "Modern"));
        // Tapped again, the worn theme comes off, and so does its mark.
        tap(root, "Classic");
        assertFalse(marked(root, "Classic"));
    }

    /** Whether a row of the panel showing text is activated (marked as worn). */
    private static boolean marked(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isActivated);
    }

    /**
     * A shade and a theme chosen in the panel reach the analytics sink with the sofa they were put on,
     * the shade's id and the theme's name and reference.
     */
    @Test
    public void theChoicesMadeInThePanelReachTheAnalyticsSink() {
        Chooser_Container panel = openPanel();
        RecordingAnalyticsSink sink = (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
        sink.getEvents().clear();
        tap(panel.requireView(), "arm_mat");
        tap(panel.requireView(), "GREEN");
        tap(panel.requireView(), "Themes");
        tap(panel.requireView(), "Modern");
        List<String> sent = new ArrayList<>();
        for (RecordingAnalyticsSink.Event event : sink.getEvents()) {
            Map<String, String> parameters = event.getParameters();
            sent.add(parameters.get("action") + " " + parameters.get(AnalyticsSink.ActionParameter.PART_NAME.getActionTextId())
                    + " " + parameters.get(AnalyticsSink.ActionParameter.PRODUCT_NAME.getActionTextId())
                    + " " + parameters.get(AnalyticsSink.ActionParameter.PRODUCT_REF.getActionTextId()));
        }
        assertEquals(List.of("shade GREEN Sofa SOFA", "theme Modern Sofa SOFA"), sent);
        assertEquals("502", sink.getEvents().get(0).getParameters().get(AnalyticsSink.ActionParameter.PART_ID.getActionTextId()));
        Map<String, String> theme = sink.getEvents().get(1).getParameters();
        assertEquals("Modern", theme.get("label"));
        assertEquals("MODERN", theme.get(AnalyticsSink.ActionParameter.PART_REF.getActionTextId()));
        assertEquals("301", theme.get(AnalyticsSink.ActionParameter.PART_ID.getActionTextId()));
        assertEquals(AnalyticsSink.EventSource.CONFIGURATOR.getAnalyticsKey(), theme.get("category"));
        // A part with no family sends no family key.
        assertFalse(theme.containsKey(AnalyticsSink.ActionParameter.PART_FAMILY.getActionTextId()));
    }

    /** The panel opened on the arm's shades, with its shade tools. */
    private Chooser_Container openOnTheArmsShades() {
        Chooser_Container panel = openPanel();
        ConfigurableTarget armTarget = null;
        for (ConfigurableTarget target : sofa.configuration.targets.allTargets()) {
            if (target.name().equals("arm_mat")) armTarget = target;
        }
        panel.setConfigurationTarget(new ToolboxTarget(ToolboxTarget.TargetType.TARGET_SHADES_IN_APP_CONFIG, armTarget), false);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void theApplyEverywhereSwitchPutsTheArmsShadeOnEveryZone() {
        // The panel on the arm's shades has the shade tools closed (auto_open_chooser_tools); its opener shows
        // them, with the apply-everywhere switch.
        Chooser_Container panel = openOnTheArmsShades();
        // A shades-only target: the panel offers no themes.
        List<String> tabs = new ArrayList<>();
        for (ChooserTabsAdapter.TabItem item : panel.getAdapter().items(false)) tabs.add(item.getTab().getTitle());
        assertFalse(tabs.isEmpty());
        assertFalse(tabs.contains("Themes"));
        View applyEverywhere = panel.requireView().findViewById(R.id.fragment_part_chooser_apply_everywhere_toggle);
        assertFalse(applyEverywhere.isShown());
        panel.requireView().findViewById(R.id.fragment_part_chooser_tools_opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(applyEverywhere.isShown());
        // Switched on then off, GREEN goes on the arm only.
        applyEverywhere.performClick();
        applyEverywhere.performClick();
        tap(panel.requireView(), "arm_mat");
        tap(panel.requireView(), "GREEN");
        assertEquals("RED-GREEN", sofa.configuration.reference());
        // Switched on, BLUE goes everywhere.
        applyEverywhere.performClick();
        tap(panel.requireView(), "BLUE");
        assertEquals("BLUE-BLUE", sofa.configuration.reference());
    }

    /** A new panel's apply-everywhere switch shows the mode the switch of the last one left in force. */
    @Test
    public void aNewPanelsApplyEverywhereSwitchShowsTheModeInForce() {
        openOnTheArmsShades().requireView().findViewById(R.id.fragment_part_chooser_apply_everywhere_toggle).performClick();
        ConfiguratorModelTest.close(host);
        CompoundButton applyEverywhere = openOnTheArmsShades().requireView().findViewById(R.id.fragment_part_chooser_apply_everywhere_toggle);
        assertTrue(applyEverywhere.isChecked());
    }

    @Test
    public void theOpacitySwitchMakesTheFurnitureSeeThroughInTheScene() {
        Chooser_Container panel = openOnTheArmsShades();
        CompoundButton opacity = panel.requireView().findViewById(R.id.fragment_part_chooser_opacity);
        assertTrue(opacity.isChecked());
        // The 3D view's render loop, which takes the queued commands, stops while the screen is paused.
        host.pause();
        CommandQueue.InstanceHolder.getInstance().commands.clear();
        opacity.performClick();
        assertFalse(sofa.configuration.instanceState(-1L).isOpaque());
        // The 3D scene is told: the furniture (its structure, -1) turns transparent.
        SetOpacityCommand command = (SetOpacityCommand) CommandQueue.InstanceHolder.getInstance().commands.getLast();
        assertEquals(sofa.configuration.instanceId(), command.furnitureId);
        assertEquals(-1L, command.partId);
        assertTrue(command.transparent);
        opacity.performClick();
        assertTrue(sofa.configuration.instanceState(-1L).isOpaque());
        assertFalse(((SetOpacityCommand) CommandQueue.InstanceHolder.getInstance().commands.getLast()).transparent);
    }

    @Test
    public void anOpacityOnAStoredProjectIsSaved() throws InterruptedException {
        openPanel();
        Project project = AppController.Companion.requireInstance().data().getProject();
        DataLayer.Companion.getProjectRepository().insertProject(project).blockingGet();
        Date inserted = project.lastUpdateDate;
        Thread.sleep(5);
        new OpaqueToggleListener(sofa.configuration.instanceId(), -1L).onCheckedChanged(null, false);
        // The project service stores it again on a background thread.
        boolean saved = false;
        for (int i = 0; i < 500 && !saved; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            saved = DataLayer.Companion.getProjectRepository().loadProjects(List.of(project.id())).blockingFirst()
                    .lastUpdateDate.after(inserted);
        }
        assertTrue("the stored project is saved again", saved);
    }

    @Test
    public void anOpacityOnAConfigurationTheProjectDoesNotHoldChangesNothing() {
        openPanel();
        // Paused, the 3D view takes no command, so an empty queue means none was sent.
        host.pause();
        CommandQueue.InstanceHolder.getInstance().commands.clear();
        new OpaqueToggleListener(sofa.configuration.instanceId() + 1000L, -1L).onCheckedChanged(null, false);
        assertTrue(sofa.configuration.instanceState(-1L).isOpaque());
        assertTrue(CommandQueue.InstanceHolder.getInstance().commands.isEmpty());
    }

    @Test
    public void theTargetsTabListsTheConfigurationsTargets() {
        Chooser_Container panel = openPanel();
        // The targets tab (the tab line's first) selected: its navigation lists the targets.
        panel.selectTab(panel.getTabs().get(0), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView targets = panel.requireView().findViewById(R.id.chooser_container_targets);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < targets.getChildCount(); i++) {
            rows.add(((TextView) targets.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(List.of("arm_mat", "seat_mat"), rows);
    }

    @Test
    public void aResetDropsTheShadeTabsAndShowsTheFirstTabLeft() {
        Chooser_Container panel = openPanel();
        tap(panel.requireView(), "arm_mat");
        panel.resetChooser();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tabs = new ArrayList<>();
        for (ChooserTabsAdapter.TabItem item : panel.getAdapter().items(false)) {
            tabs.add(item.getTab().getTitle());
        }
        assertEquals(List.of("Options", "Themes"), tabs);
        assertEquals("Themes", panel.getCurrentTab().getTitle());
    }

    /** Taps the view of the panel showing text, after laying the screen out. */
    public static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        shown(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one view of the panel showing text. */
    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    @Test
    public void thePanelsCloseButtonTakesItOffTheScreen() {
        Chooser_Container panel = openPanel();
        View root = panel.requireView();
        View close = root.findViewById(R.id.fragment_part_chooser_external_close).getVisibility() == View.VISIBLE
                ? root.findViewById(R.id.fragment_part_chooser_external_close)
                : root.findViewById(R.id.fragment_configurator_title_close_button);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Chooser_Container.getInstance(host.get()));
    }
}
