package com.talrerel.osmose.android.activities.fragments.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageButton;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.talrerel.osmose.android.activities.CatalogActivity;
import com.talrerel.osmose.android.activities.ConfiguratorModelTest;
import com.talrerel.osmose.android.activities.ConfiguratorActivityTest;
import com.talrerel.osmose.android.activities.HomeActivityTest;
import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.ProjectsActivityTest;
import com.talrerel.osmose.android.activities.VideoActivity;
import com.talrerel.osmose.android.activities.VisualizationActivityLandscape;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

import app.analytics.Analytics;
import app.analytics.AnalyticsSink;
import app.cupboard.CupboardFurniture;
import app.controller.AppController;
import buttons.MenuItemType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.analytics.RecordingAnalyticsSink;
import stubs.backoffice.BackOfficeServer;

/** The catalogue screens, reached from the app's start: the home page's category shortcuts open the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** The next activity that activity starts, waited for (null if none comes). */
    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown view with text, waiting for it a while; null when none shows. */
    private static View find(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            ArrayList<View> views = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : views) if (view.isShown()) return view;
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) if (view.isShown()) return true;
        return false;
    }

    public static void tap(Activity activity, String text) throws InterruptedException {
        View view = find(activity, text);
        assertNotNull(text + " is not shown", view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Logs in, opens the home page and taps its shortcut: the catalogue screen it opens. */
    static CatalogActivity openShortcut(String shortcut) throws Exception {
        return openShortcutController(shortcut).get();
    }

    /** As {@link #openShortcut}, the catalogue screen's controller. */
    static ActivityController<CatalogActivity> openShortcutController(String shortcut) throws Exception {
        SplashScreenActivity splash = SplashScreenActivityTest.logIn(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "demo", "demo123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        tap(home, shortcut);
        Intent catalogue = nextStarted(home);
        return Robolectric.buildActivity(CatalogActivity.class, catalogue).setup();
    }

    /** Hides the Sofas catalogue's prices, or shows them again (the 3D view's price toggle). */
    public static void toggleTheSofasPrices() {
        com.talrerel.osmose.core.model.application.Model.instance().togglePriceDisplay(
                data.DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(1L)).blockingFirst().catalog());
    }

    /** The text of the field view in the index-th laid-out row of the list of a category's children, spacer rows left out. */
    private static String rowText(Activity activity, int index, int field) {
        android.view.ViewGroup rows = activity.findViewById(R.id.fragment_catalog_category_child_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(field);
            if (text != null && index-- == 0) return text.getText().toString();
        }
        return null;
    }

    /** Scrolls the shown list of a category's children to its last row. */
    private static void scrollToEnd(Activity activity) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.fragment_catalog_category_child_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The texts of group's children, in order. */
    private static java.util.List<String> texts(android.view.ViewGroup group) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The search form's inputs: the simple search's, then the advanced fields' (a min/max field has two). */
    private static ArrayList<EditText> searchInputs(Activity activity) {
        ArrayList<EditText> inputs = new ArrayList<>();
        collectInputs(activity.findViewById(R.id.list_search_fields), inputs);
        collectInputs(activity.findViewById(R.id.list_search_advanced_fields), inputs);
        return inputs;
    }

    private static void collectInputs(View view, ArrayList<EditText> inputs) {
        if (view instanceof EditText) inputs.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectInputs(group.getChildAt(i), inputs);
        }
    }

    @Test
    public void browsingShowsChildCategoriesTheirFurnituresAndTheParametricEntry() throws Exception {
        CatalogActivity catalogue = openShortcut("Living room");
        assertNotNull(find(catalogue, "Armchairs"));
        // Its child categories are listed: no empty state, though the category has no furniture of its own.
        assertFalse(catalogue.findViewById(R.id.fragment_catalog_category_child_empty).isShown());
        tap(catalogue, "Sofas");
        assertNotNull(find(catalogue, "Oslo sofa"));
        assertTrue(shows(catalogue, "Malmo corner sofa"));
        assertTrue(!shows(catalogue, "Armchairs"));
        // The furnitures come by their catalogue position: Oslo (1) before Malmo (2).
        assertEquals("Malmo corner sofa", rowText(catalogue, 1, R.id.item_catalog_category_child_name));
        // Their prices are marked as indicated by the note at the list's end.
        assertEquals("EUR 901.5 *", rowText(catalogue, 0, R.id.item_catalog_category_child_price));
        // A furniture's row shows its reference under its name.
        assertEquals("OSLO", rowText(catalogue, 0, R.id.item_catalog_category_child_detail));
        scrollToEnd(catalogue);
        assertTrue(shows(catalogue, "* Indicated price"));
        // See all lists the products of the shown category.
        tap(catalogue, "View all products");
        assertNotNull(find(catalogue, "Oslo sofa"));
        assertFalse(shows(catalogue, "Bergen armchair"));
        assertEquals("All", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        // Back goes up the screens shown, to the category of the shortcut.
        catalogue.findViewById(R.id.fragment_catalog_back_button).performClick();
        catalogue.findViewById(R.id.fragment_catalog_back_button).performClick();
        assertNotNull(find(catalogue, "Armchairs"));
        assertTrue(!catalogue.isFinishing());

        CatalogActivity again = openShortcut("Living room");
        tap(again, "Made to measure");
        View yes = find(again, "Yes");
        assertEquals(View.GONE, again.findViewById(R.id.fragment_parametric_dimensions).getVisibility());
        yes.performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.fragment_parametric_dimensions).getVisibility());
        // Validated, the dimensions lead to the item count: the count tapped is kept and highlighted.
        tap(again, "Validate");
        assertNotNull(find(again, "6"));
        android.view.ViewGroup counts = again.findViewById(R.id.fragment_parametric_itemcount_container);
        View one = counts.getChildAt(0).findViewById(R.id.item_parametric_itemcount_button);
        View three = counts.getChildAt(2).findViewById(R.id.item_parametric_itemcount_button);
        assertTrue(one.isActivated());
        three.performClick();
        assertTrue(three.isActivated());
        assertTrue(!one.isActivated());
        // Back from the furniture list, the item count shows again with the count tapped highlighted.
        tap(again, "Validate");
        again.findViewById(R.id.fragment_catalog_back_button).performClick();
        find(again, "6");
        counts = again.findViewById(R.id.fragment_parametric_itemcount_container);
        assertTrue(counts.getChildAt(2).findViewById(R.id.item_parametric_itemcount_button).isActivated());
    }

    /** demo reaches two catalogues: the home page's Catalogue button lists them; in the outdoor one, picked, the Garden shows the Lund chair, which its search finds. */
    @Test
    public void aCataloguePickedFromTheListIsBrowsedAndSearched() throws Exception {
        CatalogActivity list = openShortcut("Catalogue");
        tap(list, "Nordhus outdoor");
        CatalogActivity catalogue = Robolectric.buildActivity(CatalogActivity.class, nextStarted(list)).setup().get();
        tap(catalogue, "Garden");
        assertNotNull(find(catalogue, "Lund garden chair"));
        tap(catalogue, "Search");
        type(searchInputs(catalogue).get(0), "lund");
        catalogue.findViewById(R.id.list_search_go).performClick();
        assertEquals("Search", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        assertNotNull(find(catalogue, "Lund garden chair"));
    }

    /** A category the back office gives a url ends its list with the link to more products there. */
    @Test
    public void aCategorysUrlShowsItsLink() throws Exception {
        CatalogActivity catalogue = openShortcut("Living room");
        tap(catalogue, "Armchairs");
        scrollToEnd(catalogue);
        View link = find(catalogue, "SEE ON THE WEBSITE");
        assertTrue(shows(catalogue, "More products on www.nordhus.example"));
        link.performClick();
        assertEquals(Uri.parse("https://www.nordhus.example/armchairs"), nextStarted(catalogue).getData());
    }

    /**
     * A category lists the room captures the back office links to it; one tapped opens the 3D view
     * in its room (the server capture's environment and mode) and shows its downloaded photo.
     */
    @Test
    public void aCategorysRoomCaptureOpensThe3dViewOverItsPhoto() throws Exception {
        CatalogActivity catalogue = openShortcut("Living room");
        // The capture's row comes after the child categories, at the list's end below its fold; no
        // furniture there shows a price, so no note on prices.
        find(catalogue, "Armchairs");
        scrollToEnd(catalogue);
        assertNotNull(find(catalogue, "Sample room"));
        assertFalse(shows(catalogue, "Indicated price"));
        tap(catalogue, "Bright living room");
        Intent configurator = nextStarted(catalogue);
        assertNotNull(configurator);
        org.robolectric.android.controller.ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            com.talrerel.osmose.core.model.objects.runtime.environments.EnvironmentManager environment =
                    AppController.Companion.getAssetLoader().data().getSession().getProject().environment();
            assertEquals(com.talrerel.osmose.core.model.enums.project.EnvironmentType.SERVER_CAPTURE, environment.type());
            assertEquals(com.talrerel.osmose.core.model.enums.enums_3d.Mode3d.FREEZE_PRECOMPUTED,
                    AppController.Companion.getAssetLoader().data().getMode());
            View photo = null;
            for (int i = 0; i < 100 && photo == null; i++) {
                idle();
                photo = screen.get().findViewById(R.id.item_big_room_capture_image);
            }
            assertNotNull(photo);
            assertTrue(new java.io.File(environment.serverCaptures().capture().photoToDisplay()).isFile());
        } finally {
            com.talrerel.osmose.android.activities.ConfiguratorModelTest.close(screen);
        }
    }

    private static boolean showsDrawable(ImageButton button, int drawable) {
        return button.getDrawable().getConstantState() == ContextCompat.getDrawable(button.getContext(), drawable).getConstantState();
    }

    /** The bar's buttons follow the screen shown and the search: back's icon, see all, the search button's colours. */
    @Test
    public void theBarsButtonsFollowTheScreenAndTheSearch() throws Exception {
        CatalogActivity catalogue = openShortcut("Living room");
        assertNotNull(find(catalogue, "Armchairs"));
        ImageButton back = catalogue.findViewById(R.id.fragment_catalog_back_button);
        TextView search = catalogue.findViewById(R.id.fragment_catalog_search_button);
        assertTrue(showsDrawable(back, R.drawable.ic_action_close));
        assertEquals(View.GONE, catalogue.findViewById(R.id.fragment_catalog_all_button).getVisibility());
        assertEquals(ContextCompat.getColor(catalogue, R.color.buttons_background_opaque), search.getBackgroundTintList().getDefaultColor());

        tap(catalogue, "Sofas");
        assertTrue(showsDrawable(back, R.drawable.ic_action_arrow_left));
        // The action bar shows the category's title; its up button goes back.
        assertEquals("Sofas", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        assertTrue(catalogue.findViewById(R.id.fragment_catalog_all_button).isShown());
        search.performClick();
        idle();
        assertTrue(catalogue.findViewById(R.id.list_search_panel).isShown());
        assertEquals(ContextCompat.getColor(catalogue, R.color.buttons_themable_neutral_background), search.getBackgroundTintList().getDefaultColor());
        assertEquals(ContextCompat.getColor(catalogue, R.color.button_themable_neutral_top_color), search.getCurrentTextColor());
        assertTrue(shadowOf(catalogue).clickMenuItem(android.R.id.home));
        idle();
        assertFalse(catalogue.findViewById(R.id.list_search_panel).isShown());
    }

    /**
     * Search results -> product sheet -> back shows the same results, their search open again: back
     * closes it first, then goes back through the screens, and at the first one leaves.
     */
    @Test
    public void backFromTheProductSheetShowsTheSameResultsThenClosesTheSearchThenGoesBackThenLeaves() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Search");
        type(searchInputs(catalogue).get(0), "oslo");
        catalogue.findViewById(R.id.list_search_go).performClick();
        tap(catalogue, "Oslo sofa");
        assertNotNull(find(catalogue, "Seat height : 45 cm"));
        View back = catalogue.findViewById(R.id.fragment_catalog_back_button);

        back.performClick();
        assertNotNull(find(catalogue, "Oslo sofa"));
        assertTrue(!shows(catalogue, "Malmo corner sofa"));
        assertTrue(catalogue.findViewById(R.id.list_search_panel).isShown());
        back.performClick();
        idle();
        assertTrue(!catalogue.findViewById(R.id.list_search_panel).isShown());
        assertTrue(shows(catalogue, "Oslo sofa"));
        back.performClick();
        assertNotNull(find(catalogue, "Malmo corner sofa"));
        assertTrue(!catalogue.isFinishing());
        back.performClick();
        assertTrue(catalogue.isFinishing());
    }

    /** A submitted search closes its form and tracks the simple search's text; back then goes back at once. */
    @Test
    public void aSubmittedSearchClosesItsFormAndIsTracked() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Search");
        type(searchInputs(catalogue).get(0), "oslo");
        RecordingAnalyticsSink sink = (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
        sink.getEvents().clear();
        catalogue.findViewById(R.id.list_search_go).performClick();
        assertNotNull(find(catalogue, "Oslo sofa"));
        assertTrue(!shows(catalogue, "Malmo corner sofa"));
        assertTrue(!catalogue.findViewById(R.id.list_search_panel).isShown());
        // The results screen is titled as the search.
        assertEquals("Search", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        RecordingAnalyticsSink.Event event = sink.getEvents().get(0);
        assertEquals(AnalyticsSink.ActionName.PRODUCT_SEARCH.getAnalyticsKey(), event.getParameters().get("action"));
        assertEquals("oslo", event.getParameters().get("label"));
        assertEquals(AnalyticsSink.EventSource.APPLICATION.getAnalyticsKey(), event.getParameters().get("category"));

        catalogue.findViewById(R.id.fragment_catalog_back_button).performClick();
        assertNotNull(find(catalogue, "Malmo corner sofa"));
        // Each furniture's row shows its reference under its name.
        View oslo = find(catalogue, "Oslo sofa");
        assertEquals("OSLO", ((TextView) ((View) oslo.getParent()).findViewById(R.id.item_catalog_category_child_detail)).getText().toString());
    }

    /**
     * Search results made again (the activity recreated) list what their form, which keeps its text
     * and bounds, searches. On the tablet, a field shows its title and a min/max field takes a row.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void searchResultsMadeAgainListWhatTheirFormSearches() throws Exception {
        ActivityController<CatalogActivity> controller = openShortcutController("Sofas");
        tap(controller.get(), "Search");
        type(searchInputs(controller.get()).get(0), "oslo");
        controller.get().findViewById(R.id.list_search_more).performClick();
        type(searchInputs(controller.get()).get(1), "40");
        type(searchInputs(controller.get()).get(2), "50");
        controller.get().findViewById(R.id.list_search_go).performClick();
        controller.recreate();
        assertNotNull(find(controller.get(), "Oslo sofa"));
        assertTrue(!shows(controller.get(), "Malmo corner sofa"));
        ArrayList<EditText> inputs = searchInputs(controller.get());
        assertEquals("oslo", inputs.get(0).getText().toString());
        assertEquals("40", inputs.get(1).getText().toString());
        assertEquals("50", inputs.get(2).getText().toString());
        controller.get().findViewById(R.id.fragment_catalog_search_button).performClick();
        controller.get().findViewById(R.id.list_search_more).performClick();
        idle();
        android.view.ViewGroup advanced = controller.get().findViewById(R.id.list_search_advanced_fields);
        assertEquals("Height (cm)", ((TextView) ((android.view.ViewGroup) advanced.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(advanced.getChildAt(1).getTop() > advanced.getChildAt(0).getTop());
    }

    /**
     * A catalogue screen made again (the activity recreated) puts its navigation back; a new one
     * over a navigation that already shows screens starts over from its base item.
     */
    @Test
    public void theCatalogueScreenRestoresItsNavigationAndANewOneOverItStartsOver() throws Exception {
        ActivityController<CatalogActivity> controller = openShortcutController("Living room");
        tap(controller.get(), "Sofas");
        assertNotNull(find(controller.get(), "Malmo corner sofa"));
        controller.recreate();
        CatalogActivity catalogue = controller.get();
        assertNotNull(find(catalogue, "Malmo corner sofa"));
        assertTrue(!shows(catalogue, "Armchairs"));

        CatalogFragment shown = (CatalogFragment) catalogue.getSupportFragmentManager().findFragmentById(R.id.activity_catalog_container);
        catalogue.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_catalog_container, CatalogFragment.Factory.newInstance(0,
                        app.home.contract.NavigationController.NavigationItem.CATALOG_IN_ACTIVITY, false, shown.getCatalogItems().get(0)))
                .commitNow();
        idle();
        assertFalse(catalogue.isFinishing());
        assertTrue(shows(catalogue, "Armchairs"));
        // The child categories come by their parent's children order: by name, descending, when none is served.
        assertEquals("Sofas", rowText(catalogue, 0, R.id.item_catalog_category_child_name));
        // A category's row shows its subtitle (none served) under its name, not its reference.
        assertEquals("", rowText(catalogue, 0, R.id.item_catalog_category_child_detail));
        assertEquals("Made to measure", rowText(catalogue, 1, R.id.item_catalog_category_child_name));
    }

    @Test
    public void theSimpleSearchAndTheSearchOnFieldsListWhatTheyFind() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Search");
        assertTrue(catalogue.findViewById(R.id.list_search_panel).isShown());
        ArrayList<EditText> inputs = searchInputs(catalogue);
        type(inputs.get(0), "oslo");
        catalogue.findViewById(R.id.list_search_go).performClick();
        assertNotNull(find(catalogue, "Oslo sofa"));
        assertTrue(!shows(catalogue, "Malmo corner sofa"));

        // On fields (the form, closed by the submit, opened again): a seat height from 40 to 50 and
        // a frame of pine, then a frame nothing has.
        View search = catalogue.findViewById(R.id.fragment_catalog_search_button);
        search.performClick();
        type(inputs.get(0), "");
        // The catalogue has fields beyond the simple search: the form offers them, folded until asked.
        assertTrue(catalogue.findViewById(R.id.list_search_more).isShown());
        assertFalse(catalogue.findViewById(R.id.list_search_advanced_fields).isShown());
        catalogue.findViewById(R.id.list_search_more).performClick();
        assertTrue(catalogue.findViewById(R.id.list_search_advanced_fields).isShown());
        // The seat height field is labelled by its search name (Height), not its sheet name (Seat height).
        assertEquals("Height", ((TextView) find(catalogue, "Height")).getText().toString());
        type(inputs.get(1), "40");
        type(inputs.get(2), "50");
        type(inputs.get(3), "pine");
        RecordingAnalyticsSink sink = (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
        sink.getEvents().clear();
        catalogue.findViewById(R.id.list_search_go).performClick();
        assertNotNull(find(catalogue, "Oslo sofa"));
        // Without a simple search text, the submit tracks no product search.
        for (RecordingAnalyticsSink.Event event : sink.getEvents())
            assertTrue(!AnalyticsSink.ActionName.PRODUCT_SEARCH.getAnalyticsKey().equals(event.getParameters().get("action")));
        // A lone decimal point, which the numeric field takes, is no number: the bound counts as empty.
        search.performClick();
        type(inputs.get(1), ".");
        catalogue.findViewById(R.id.list_search_go).performClick();
        assertNotNull(find(catalogue, "Oslo sofa"));
        search.performClick();
        type(inputs.get(3), "steel");
        catalogue.findViewById(R.id.list_search_go).performClick();
        // The search runs on a background thread; its empty result shows the empty view.
        ProjectsActivityTest.waitFor(() -> catalogue.findViewById(R.id.fragment_catalog_category_child_empty).isShown());
        assertTrue(!shows(catalogue, "Oslo sofa"));
        // Reset empties the form's fields.
        search.performClick();
        catalogue.findViewById(R.id.list_search_reset).performClick();
        assertEquals("", searchInputs(catalogue).get(3).getText().toString());
        // The searches made again replaced their results: back goes to the category at once.
        catalogue.findViewById(R.id.fragment_catalog_back_button).performClick();
        assertNotNull(find(catalogue, "Malmo corner sofa"));
        assertEquals("Sofas", String.valueOf(catalogue.getSupportActionBar().getTitle()));
    }

    /** The search form's close button closes the keyboard of the field typed in. */
    @Test
    public void closingTheSearchClosesItsKeyboard() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Search");
        EditText field = searchInputs(catalogue).get(0);
        field.requestFocus();
        InputMethodManager keyboard = catalogue.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(field, 0);
        catalogue.findViewById(R.id.list_search_close).performClick();
        idle();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void theProductSheetShowsFieldsDocumentsVideosAndLinks() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Oslo sofa");
        assertNotNull(find(catalogue, "Seat height : 45 cm"));
        assertEquals("Oslo sofa", catalogue.getTitle().toString());
        assertEquals("Three-seat sofa", ((TextView) catalogue.findViewById(R.id.fragment_datasheet_description)).getText().toString());
        assertEquals("OSLO · EUR 901.5 · including EUR 2.5 ecotax",
                ((TextView) catalogue.findViewById(R.id.fragment_datasheet_reference)).getText().toString());
        // The fields in their order, each with its units when it has any; the photo by its file's name.
        assertEquals(Arrays.asList("Details", "Seat height : 45 cm", "Frame : Solid pine"), texts(catalogue.findViewById(R.id.fragment_datasheet_fields)));
        assertEquals(Arrays.asList("Documents", "oslo.png"), texts(catalogue.findViewById(R.id.fragment_datasheet_documents)));
        ShadowActivity shadow = shadowOf(catalogue);
        tap(catalogue, "oslo.mp4");
        Intent video = shadow.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("VIDEO_URL").endsWith("files/videos/oslo.mp4"));
        tap(catalogue, "https://www.example.com/oslo");
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.example.com/oslo"), link.getData());
        // With no app to open it, the link opens nothing and the sheet stays.
        shadowOf(catalogue.getApplication()).checkActivities(true);
        tap(catalogue, "https://www.example.com/oslo");
        assertNull(shadow.getNextStartedActivity());
        // Prices hidden for the catalogue (the 3D view's price toggle): the sheet shows the reference alone;
        // web links hidden by the build (hide_datasheet_web_links), no link.
        toggleTheSofasPrices();
        CatalogActivity hidden;
        ModelConfiguration.areDatasheetWebLinksEnabled = false;
        try {
            hidden = openShortcut("Sofas");
            assertNotNull(find(hidden, "Oslo sofa"));
            assertEquals("", rowText(hidden, 0, R.id.item_catalog_category_child_price));
            scrollToEnd(hidden);
            assertFalse(shows(hidden, "Indicated price"));
            tap(hidden, "Oslo sofa");
            assertEquals(Arrays.asList(), texts(hidden.findViewById(R.id.fragment_datasheet_links)));
        } finally {
            ModelConfiguration.areDatasheetWebLinksEnabled = true;
        }
        assertEquals("OSLO", ((TextView) hidden.findViewById(R.id.fragment_datasheet_reference)).getText().toString());
        toggleTheSofasPrices();
        // A furniture with no fields, documents or link: none of those sections shows, not even its title.
        hidden.findViewById(R.id.fragment_catalog_back_button).performClick();
        tap(hidden, "Malmo corner sofa");
        assertEquals("Malmo corner sofa", hidden.getTitle().toString());
        assertEquals(Arrays.asList(), texts(hidden.findViewById(R.id.fragment_datasheet_fields)));
        assertEquals(Arrays.asList(), texts(hidden.findViewById(R.id.fragment_datasheet_documents)));
        assertEquals(Arrays.asList(), texts(hidden.findViewById(R.id.fragment_datasheet_links)));
    }

    /** A product sheet shown is kept in the screen's state as the system writes it out, and shows again from it. */
    @Test
    public void aProductSheetShowsAgainFromTheWrittenState() throws Exception {
        ActivityController<CatalogActivity> controller = openShortcutController("Sofas");
        tap(controller.get(), "Oslo sofa");
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        CatalogActivity again = Robolectric.buildActivity(CatalogActivity.class, controller.getIntent()).setup(read).get();
        // The title reads "..." until the sheet's configuration is loaded again, on a background thread.
        ProjectsActivityTest.waitFor(() -> !"...".equals(again.getTitle().toString()));
        assertEquals("Oslo sofa", again.getTitle().toString());
        assertEquals("OSLO · EUR 901.5 · including EUR 2.5 ecotax",
                ((TextView) again.findViewById(R.id.fragment_datasheet_reference)).getText().toString());
    }

    /** A furniture of the catalogue opens in the 3D view from its product sheet, alone in the configurator. */
    @Test
    public void theProductSheetShowsItsFurnitureInThe3dView() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        // A furniture shown in 3D before stays out.
        AppController.Companion.getAssetLoader().data().getSession().getProject().addConfiguration(
                data.DataLayer.Companion.configurations().readConfiguration(2L, null).blockingGet());
        tap(catalogue, "Oslo sofa");
        tap(catalogue, "See in 3D");
        Intent configurator = nextStarted(catalogue);
        assertNotNull(configurator);
        assertEquals(VisualizationActivityLandscape.class.getName(), configurator.getComponent().getClassName());
        assertEquals(1, AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations().size());
        assertEquals("Oslo sofa", AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration().furniture().name());
        assertNull(AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration().parametricInformation());
    }

    /** A second tap on See in 3D while the first one's furniture loads opens no second 3D screen. */
    @Test
    public void seeIn3dTappedTwiceOpensOne3dScreen() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Oslo sofa");
        View seeIn3d = find(catalogue, "See in 3D");
        while (!seeIn3d.hasOnClickListeners()) seeIn3d = (View) seeIn3d.getParent();
        seeIn3d.performClick();
        seeIn3d.performClick();
        assertNotNull(nextStarted(catalogue));
        assertNull(nextStarted(catalogue));
    }

    /** A furniture the catalogue serves no model of (the Bergen armchair) opens no 3D screen: the sheet says why. */
    @Test
    public void aFurnitureWithNoModelIsNotOpenedIn3d() throws Exception {
        CatalogActivity catalogue = openShortcut("Living room");
        tap(catalogue, "Armchairs");
        tap(catalogue, "Bergen armchair");
        tap(catalogue, "See in 3D");
        assertNull(nextStarted(catalogue));
        android.app.Dialog error = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("The 3D model of this furniture is not available",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    /** The next user's favourites hold the bookmarked furnitures of the catalogues they reach (anna does not reach the Garden one), and no other. */
    @Test
    public void theNextUsersFavouritesLeaveOutTheCataloguesTheyDoNotReach() throws Exception {
        HomeActivity home = HomeActivityTest.logInToHome();
        bookmarks.BookmarksManager.instance().add(java.util.Arrays.asList(1L, 2L, 4L));
        // With the Garden catalogue's prices hidden, its chair (read last) leaves the note the sofa's and armchair's prices carry.
        com.talrerel.osmose.core.model.objects.server.Catalog garden =
                data.DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(4L)).blockingFirst().catalog();
        com.talrerel.osmose.core.model.application.Model.instance().togglePriceDisplay(garden);
        CatalogActivity own = Robolectric.buildActivity(CatalogActivity.class, HomeActivityTest.tapMenuEntry(home, "Favourites")).setup().get();
        assertNotNull(find(own, "Lund garden chair"));
        // The chair keeps its untranslated position (its en-GB texts have none), so the armchair still leads by name.
        assertEquals("Bergen armchair", rowText(own, 0, R.id.item_catalog_category_child_name));
        scrollToEnd(own);
        assertTrue(shows(own, "* Indicated price"));
        com.talrerel.osmose.core.model.application.Model.instance().togglePriceDisplay(garden);
        com.talrerel.osmose.android.activities.SettingsActivity settings = Robolectric.buildActivity(
                com.talrerel.osmose.android.activities.SettingsActivity.class, HomeActivityTest.tapMenuEntry(home, "Settings")).setup().get();
        SplashScreenActivity splash = com.talrerel.osmose.android.activities.SettingsActivityTest.confirmedSplash(settings, "Log out");
        HomeActivity anna = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(SplashScreenActivityTest.logIn(splash, "anna", "anna456")).getNextStartedActivity()).setup().get();
        CatalogActivity favourites = Robolectric.buildActivity(CatalogActivity.class, HomeActivityTest.tapMenuEntry(anna, "Favourites")).setup().get();
        assertEquals("Favourites", String.valueOf(favourites.getTitle()));
        assertNotNull(find(favourites, "Oslo sofa"));
        // They come by catalogue position, then name (the armchair, then the sofa), not in the order they were bookmarked.
        assertEquals("Bergen armchair", rowText(favourites, 0, R.id.item_catalog_category_child_name));
        assertFalse(shows(favourites, "Lund garden chair"));
        assertFalse(shows(favourites, "Malmo corner sofa"));
    }

    /** The item count validated shows the parametric category's furniture, which opens in 3D with the count chosen. */
    @Test
    public void theParametricEntryEndsOnItsFurnitureShownIn3dWithTheCountChosen() throws Exception {
        // The home menu's catalogue opens on its main categories, the parametric one among them.
        CatalogActivity catalogue = Robolectric.buildActivity(CatalogActivity.class,
                HomeActivityTest.tapMenuEntry(HomeActivityTest.logInToHome(), "Catalogue")).setup().get();
        tap(catalogue, "Made to measure");
        // "Yes" shows the dimension inputs; "No" hides them once their fade ends.
        View dimensions = catalogue.findViewById(R.id.fragment_parametric_dimensions);
        catalogue.findViewById(R.id.fragment_parametric_radio_yes).performClick();
        idle();
        assertTrue(dimensions.isShown());
        catalogue.findViewById(R.id.fragment_parametric_radio_no).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, dimensions.getVisibility());
        tap(catalogue, "Validate");
        assertEquals("Number of doors", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        tap(catalogue, "3");
        tap(catalogue, "Validate");
        tap(catalogue, "Tromso wardrobe");
        tap(catalogue, "See in 3D");
        Intent configurator = nextStarted(catalogue);
        assertNotNull(configurator);
        com.talrerel.osmose.core.model.objects.runtime.Configuration shown =
                AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration();
        assertEquals("Tromso wardrobe", shown.furniture().name());
        assertTrue(shown.isParametric());
        assertEquals(3f, shown.parametricInformation().doorPanelCount, 0f);
        assertEquals(200f, shown.parametricInformation().width, 0f);
        // Its 3D view: the wardrobe stands in the scene as a cupboard of the chosen size, its width shared by the 3 door panels.
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            CupboardFurniture wardrobe = (CupboardFurniture) ConfiguratorModelTest.loadedFurniture();
            assertEquals(3, wardrobe.panels.size);
            // The catalogue's cm are the scene's mm times ten (boxes read on the GL thread, which computes boxes each frame).
            com.badlogic.gdx.math.Vector3[] read = new com.badlogic.gdx.math.Vector3[3];
            ConfiguratorModelTest.onGlThread(() -> {
                read[0] = wardrobe.panels.get(0).getWorldBoundingBox().getDimensions();
                read[1] = wardrobe.getWorldBoundingBox().getDimensions();
                read[2] = wardrobe.getWorldBoundingBox().getMin();
            });
            assertEquals(2000f / 3, read[0].x, 1e-1f);
            assertEquals(2000f, read[1].x, 1e-1f);
            assertEquals(2200f, read[1].y, 1e-1f);
            assertEquals(600f, read[1].z, 1e-1f);
            // It stands on the floor.
            assertEquals(0f, read[2].y, 1e-1f);
            // Its sheet, opened from the 3D view, shows it in 3D again with the count chosen.
            VisualizationFragment view = ConfiguratorActivityTest.viewOf(screen.get());
            // The wardrobe has no web page: no web button.
            assertFalse(view.buttonView(MenuItemType.WEB) != null && view.buttonView(MenuItemType.WEB).isShown());
            // Nor has it a video (no furniture_video_links row): no videos button.
            assertFalse(view.buttonView(MenuItemType.VIDEOS) != null && view.buttonView(MenuItemType.VIDEOS).isShown());
            view.setButtonVisible(MenuItemType.DATASHEET, true);
            view.buttonView(MenuItemType.DATASHEET).performClick();
            CatalogActivity sheet = Robolectric.buildActivity(CatalogActivity.class, nextStarted(screen.get())).setup().get();
            idle();
            tap(sheet, "See in 3D");
            assertNotNull(nextStarted(sheet));
            assertEquals(3f, AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration()
                    .parametricInformation().doorPanelCount, 0f);
        } finally {
            ConfiguratorModelTest.close(screen);
        }
    }

    /** A count step validated with no count tapped shows the furniture with the count it highlights, one door. */
    @Test
    public void theParametricEntryValidatedWithNoCountTappedShowsOneDoor() throws Exception {
        CatalogActivity catalogue = Robolectric.buildActivity(CatalogActivity.class,
                HomeActivityTest.tapMenuEntry(HomeActivityTest.logInToHome(), "Catalogue")).setup().get();
        tap(catalogue, "Made to measure");
        tap(catalogue, "Validate");
        tap(catalogue, "Validate");
        tap(catalogue, "Tromso wardrobe");
        tap(catalogue, "See in 3D");
        assertNotNull(nextStarted(catalogue));
        assertEquals(1f, AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration()
                .parametricInformation().doorPanelCount, 0f);
    }

    @Test
    public void theContactFormRefusesBadFieldsAndHandsItsMailWithAPhotoToTheSystem() throws Exception {
        CatalogActivity catalogue = openShortcut("Sofas");
        tap(catalogue, "Contact form");
        ShadowActivity shadow = shadowOf(catalogue);
        View validate = catalogue.findViewById(R.id.catalog_contact_form_validate);
        validate.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Enter a first name", String.valueOf(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_first_name)).getError()));
        assertEquals("Enter a name", String.valueOf(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_last_name)).getError()));
        assertEquals("Describe your request", String.valueOf(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_wish)).getError()));

        type(catalogue.findViewById(R.id.catalog_contact_form_first_name_edit_text), "Jane");
        type(catalogue.findViewById(R.id.catalog_contact_form_email_edit_text), "jane.example.com");
        type(catalogue.findViewById(R.id.catalog_contact_form_wish_edit_text), "A green sofa");
        validate.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertNotNull(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_email)).getError());
        assertNull(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_first_name)).getError());
        assertEquals("Enter a name", String.valueOf(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_last_name)).getError()));

        // The photos picked for the first and second slots go with the mail.
        catalogue.findViewById(R.id.catalog_contact_form_add_photo_1).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://photos/room.png");
        shadowOf(catalogue.getContentResolver()).registerInputStream(photo,
                new java.io.FileInputStream(BackOfficeServer.defaultDataDir().resolve("files/photos/room.png").toFile()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.catalog_contact_form_remove_photo_1).getVisibility());
        catalogue.findViewById(R.id.catalog_contact_form_add_photo_2).performClick();
        pick = shadow.getNextStartedActivityForResult();
        Uri secondPhoto = Uri.parse("content://photos/room2.png");
        shadowOf(catalogue.getContentResolver()).registerInputStream(secondPhoto,
                new java.io.FileInputStream(BackOfficeServer.defaultDataDir().resolve("files/photos/room.png").toFile()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(secondPhoto));
        idle();

        type(catalogue.findViewById(R.id.catalog_contact_form_last_name_edit_text), "Doe");
        type(catalogue.findViewById(R.id.catalog_contact_form_email_edit_text), "jane@example.com");
        type(catalogue.findViewById(R.id.catalog_contact_form_street_edit_text), "1 Main St");
        type(catalogue.findViewById(R.id.catalog_contact_form_city_edit_text), "Lyon");
        validate.performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Contact request Jane Doe", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("A green sofa"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1 Main St"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("City : Lyon"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("E-mail : jane@example.com"));
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Postal code"));
        assertEquals(Arrays.asList(photo, secondPhoto), mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // It goes to the retailer's contact address, as a mail, its lines labelled by field.
        assertEquals(Arrays.asList("contact@company.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("First name : Jane"));
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Company"));
        // The e-mail now well formed, its error is gone.
        assertNull(((TextInputLayout) catalogue.findViewById(R.id.catalog_contact_form_email)).getError());
        // A field cleared, and a photo removed, before the next mail are left out of it.
        type(catalogue.findViewById(R.id.catalog_contact_form_street_edit_text), "");
        catalogue.findViewById(R.id.catalog_contact_form_remove_photo_1).performClick();
        validate.performClick();
        mail = shadow.getNextStartedActivity();
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1 Main St"));
        assertEquals(Arrays.asList(secondPhoto), mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The form is titled with the category it was opened from.
        assertEquals("Sofas", String.valueOf(catalogue.getSupportActionBar().getTitle()));
        // Opened again, it offers the e-mail last sent.
        assertTrue(shadow.clickMenuItem(android.R.id.home));
        idle();
        tap(catalogue, "Contact form");
        assertEquals("jane@example.com", String.valueOf(((TextView) catalogue.findViewById(R.id.catalog_contact_form_email_edit_text)).getText()));
    }
}
