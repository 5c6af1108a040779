package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.osmose.android.sofadreams.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** Issue 5, navigation: the home screen's drawer menu opens the app's screens, and back comes home. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** Logs in on the splash screen and opens the home screen the download starts. */
    public static HomeActivity logInToHome() throws InterruptedException {
        return logInToHomeScreen().get();
    }

    /** Logs in on the splash screen and opens the home screen the download starts, kept to drive its lifecycle. */
    private static ActivityController<HomeActivity> logInToHomeScreen() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(SplashScreenActivityTest.logIn(splash, "demo", "demo123")).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /** Opens the drawer with the toolbar's button and taps the menu entry labelled label. */
    public static Intent tapMenuEntry(HomeActivity home, String label) {
        DrawerLayout drawer = home.findViewById(R.id.activity_home_drawer);
        Toolbar toolbar = home.findViewById(R.id.activity_home_toolbar);
        ArrayList<View> buttons = new ArrayList<>();
        toolbar.findViewsWithText(buttons, home.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ArrayList<View> rows = new ArrayList<>();
        home.findViewById(R.id.activity_home_menu).findViewsWithText(rows, label, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lets the drawer's slide run to its end: it moves a step each frame (its computeScroll). */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** The home page shows its two buttons: anna's one catalogue binds the primary one to its category, which a tap opens; the secondary one names the trends. */
    @Test
    public void theHomePageShowsItsTwoButtons() throws Exception {
        SplashScreenActivity splash = SplashScreenActivityTest.logIn(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "anna", "anna456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        SplashScreenActivityTest.homePager(home);
        TextView primary = home.findViewById(R.id.fragment_home_primary_button);
        TextView secondary = home.findViewById(R.id.fragment_home_secondary_button);
        assertTrue(primary.isShown() && secondary.isShown());
        assertEquals("Living room", primary.getText().toString());
        assertEquals("Trends", secondary.getText().toString());
        primary.performClick();
        assertEquals("Living room", ((CatalogItem) SplashScreenActivityTest.nextStarted(home).getSerializableExtra("CATALOG_ITEM_KEY")).getCategory().getName());
    }

    /** The pager holds the trend slide, its name over its photo, first as the controller loads it; Trends turns back to it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void theTrendsButtonShowsTheTrendSlide() throws Exception {
        HomeActivity home = logInToHome();
        androidx.viewpager.widget.ViewPager pager = SplashScreenActivityTest.homePager(home);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        home.findViewById(R.id.fragment_home_secondary_button).performClick();
        assertEquals(0, pager.getCurrentItem());
        View trend = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).requireView();
        assertEquals("Scandinavian calm", ((TextView) trend.findViewById(R.id.fragment_trend_name)).getText().toString());
        ProjectsActivityTest.waitFor(() -> ((android.widget.ImageView) trend.findViewById(R.id.fragment_trend_photo)).getDrawable() != null);
    }

    @Test
    public void theMenuOpensItsScreensAndBackComesHome() throws Exception {
        ActivityController<HomeActivity> homeScreen = logInToHomeScreen();
        HomeActivity home = homeScreen.get();
        assertEquals(3, SplashScreenActivityTest.homePager(home).getAdapter().getCount());
        // The drawer's entries, in order.
        android.view.ViewGroup menu = home.findViewById(R.id.activity_home_menu);
        ArrayList<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) entries.add(((android.widget.TextView) menu.getChildAt(i)).getText().toString());
        assertEquals(java.util.Arrays.asList("Home", "Catalogue", "Search", "Favourites", "Projects", "Cart", "Settings"), entries);
        // The Favourites entry shows the bookmarks' icon, the Cart entry the cart's.
        assertEquals(R.drawable.ic_action_bookmarks, shadowOf(((android.widget.TextView) menu.getChildAt(3)).getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_cart, shadowOf(((android.widget.TextView) menu.getChildAt(5)).getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        Intent opened = tapMenuEntry(home, "Catalogue");
        assertEquals(CatalogActivity.class.getName(), opened.getComponent().getClassName());

        homeScreen.pause().stop();
        CatalogActivity catalogue = Robolectric.buildActivity(CatalogActivity.class, opened).setup().get();
        ArrayList<View> categories = new ArrayList<>();
        for (int i = 0; i < 300 && categories.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            catalogue.getWindow().getDecorView().findViewsWithText(categories, "Sofas", View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse("the catalogue shows its main categories", categories.isEmpty());
        // Titled Catalogues; its grid lists the main category's children, each under its parent's name (compared sorted: they come from a set).
        assertEquals("Catalogues", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        android.view.ViewGroup grid = catalogue.findViewById(R.id.fragment_catalog_category_grid_list);
        ArrayList<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.TextView name = grid.getChildAt(i).findViewById(R.id.item_catalog_category_name);
            android.widget.TextView parent = grid.getChildAt(i).findViewById(R.id.item_catalog_category_parent);
            if (name != null && name.getText().length() > 0) cells.add(parent.getText() + (parent.isShown() ? " / " : " (hidden) / ") + name.getText());
        }
        java.util.Collections.sort(cells);
        assertEquals(java.util.Arrays.asList("Living room / Armchairs", "Living room / Made to measure", "Living room / Sofas"), cells);

        // Back leaves the catalogue; the home screen under it is still there.
        catalogue.onBackPressed();
        assertTrue(catalogue.isFinishing());
        assertFalse(home.isFinishing());
        // Shown again, it keeps the server's three slides (loaded once, not added again).
        homeScreen.restart().start().resume();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, SplashScreenActivityTest.homePager(home).getAdapter().getCount());

        // The search, projects and cart entries open their screens.
        Intent search = tapMenuEntry(home, "Search");
        assertEquals(CatalogItem.ItemType.SEARCH_RESULTS, ((CatalogItem) search.getSerializableExtra("CATALOG_ITEM_KEY")).getContentType());
        // Its screen opens on the search form of the default catalogue, with its fields.
        CatalogActivity searching = Robolectric.buildActivity(CatalogActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(searching.findViewById(R.id.list_search_panel).isShown());
        assertTrue(((android.view.ViewGroup) searching.findViewById(R.id.list_search_fields)).getChildCount() > 0);
        assertEquals(ProjectsActivity.class.getName(), tapMenuEntry(home, "Projects").getComponent().getClassName());
        assertEquals(CartActivity.class.getName(), tapMenuEntry(home, "Cart").getComponent().getClassName());

        // Back closes the open drawer and stays home.
        DrawerLayout drawer = home.findViewById(R.id.activity_home_drawer);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // The Home entry only closes the drawer: it opens no other screen.
        assertEquals(null, tapMenuEntry(home, "Home"));
        // Back with the drawer closed leaves the home screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
