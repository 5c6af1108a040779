package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.viewpager.widget.ViewPager;

import app.controller.AppController;
import app.download.DisposableRegistry;
import app.download.ProjectRequests;
import app.project.ConfigurationSession;
import buttons.MenuItemType;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.sofadreams.R;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class ConfiguratorActivityTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** Logs in, opens the home page and taps the shortcut titled title; the activity it starts. */
    static Intent tapHomeShortcut(String title) throws Exception {
        Intent next = shadowOf(SplashScreenActivityTest.logIn(
                Robolectric.buildActivity(com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.class).setup().get(),
                "demo", "demo123")).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.fragment_home_pager);
        for (int i = 0; i < 500 && pager.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArrayList<View> titles = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        View shortcut = titles.get(0);
        while (!shortcut.hasOnClickListeners()) shortcut = (View) shortcut.getParent();
        shortcut.performClick();
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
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
            VisualizationSceneFragment scene = (VisualizationSceneFragment) main.getChildFragmentManager()
                    .findFragmentById(R.id.fragment_visualization_3d);
            assertNotNull(scene);
            // The configurator shows the furniture's configuration alone.
            assertEquals("Oslo sofa", AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration().furniture().name());
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_close).isShown());
            assertTrue(screen.get().findViewById(R.id.fragment_visualization_help).isShown());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The configurator screen's top bar shows its close and help buttons, and its buttons follow
     * the furniture shown: switching to AR is offered outside a room, the web page for a
     * furniture that has one, the product navigation only when it is enabled.
     */
    @Test
    public void theButtonsFollowTheFurnitureShown() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, tapHomeShortcut("Oslo sofa")).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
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
            assertEquals(Boolean.FALSE, visible.get(MenuItemType.NEXT_PRODUCT));
            assertEquals(Boolean.FALSE, visible.get(MenuItemType.PREVIOUS_PRODUCT));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The top bar's close button leaves the 3D view. */
    @Test
    public void theCloseButtonLeavesThe3dView() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, tapHomeShortcut("Oslo sofa")).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.get().isFinishing());
            screen.get().findViewById(R.id.fragment_visualization_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.get().isFinishing());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A furniture the catalogue does not hold is reported to the caller, and no 3D screen opens. */
    @Test
    public void aFurnitureMissingFromTheCatalogueOpensNothing() throws Exception {
        LinkActivity current = Robolectric.buildActivity(LinkActivity.class).setup().get();
        List<Throwable> errors = new ArrayList<>();
        ProjectRequests.loadFurniture(new DisposableRegistry(), 999L, null,
                ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG, errors::add);
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    /** A furniture configured in the app opens with the chooser panel, whose themes tab lists the furniture's themes. */
    @Test
    public void theChooserPanelListsTheFurnituresThemes() throws Exception {
        ModelConfiguration.isConfiguratorInAppConfigEnabled = true;
        try {
            Intent configurator = tapHomeShortcut("Oslo sofa");
            // The configuration being edited is the one shown (as ChooserPanelTest sets it).
            AppController.Companion.getAssetLoader().data().setConfiguration(
                    AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration());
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
            } finally {
                screen.pause().stop().destroy();
            }
        } finally {
            ModelConfiguration.isConfiguratorInAppConfigEnabled = false;
        }
    }
}
