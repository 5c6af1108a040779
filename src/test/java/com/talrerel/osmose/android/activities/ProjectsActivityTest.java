package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.analytics.Analytics;
import app.analytics.AnalyticsSink;
import app.callbacks2.RecapController;
import app.whitepage.CaptureControllerTest;
import configurator.ConfiguratorController;
import app.controller.AppController;
import app.project.ProjectCreationInfo;
import app.controller.AppImplementation;
import app.home.contract.NavigationController.NavigationItem;
import app.project.ConfigurationSession;
import app.sending.SendOrigin;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;
import com.talrerel.osmose.core.model.objects.runtime.LocalTag;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Theme;
import java.util.stream.Collectors;
import data.DataLayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.analytics.RecordingAnalyticsSink;


@RunWith(RobolectricTestRunner.class)
public class ProjectsActivityTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** The home screen after the login and the catalogue's download. */
    static HomeActivity home() throws Exception {
        SplashScreenActivity splash = SplashScreenActivityTest.logIn(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "demo", "demo123");
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The recap's add to cart saves the session's configuration in a new project and opens the cart. */
    static Intent addToCart(HomeActivity home, ConfigurationSession session) throws InterruptedException {
        return addToCart(home, session, null);
    }

    /** The recap's add to cart with the 3D view's screenshot. */
    static Intent addToCart(HomeActivity home, ConfigurationSession session, java.io.File screenshot) throws InterruptedException {
        RecapController recap = (RecapController) home.getController(NavigationItem.RECAP_CART);
        recap.init();
        recap.setListener(session);
        recap.shareFile(screenshot, SendOrigin.SendButton.ADD_TO_CART);
        Intent[] cart = new Intent[1];
        waitFor(() -> (cart[0] = shadowOf(home).getNextStartedActivity()) != null);
        return cart[0];
    }

    /** A new project made from the session by the project service, as the configurator's creation does. */
    static Project createProject(String name, long... furnitureIds) throws InterruptedException {
        ConfigurationSession session = new ConfigurationSession();
        for (long id : furnitureIds) {
            session.getProject().addConfiguration(DataLayer.Companion.configurations().readConfiguration(id, null).blockingGet());
        }
        ProjectCreationInfo info = new ProjectCreationInfo();
        info.setName(name);
        AppController.Companion.getSceneState().createFromState(session, info);
        // The project service stores it on a background thread: wait until it is stored whole.
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).stream()
                .anyMatch(p -> name.equals(p.name()) && p.basicConfigurations().size() == furnitureIds.length));
        return DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0);
    }

    /** The createProject events the analytics sink has recorded so far. */
    public static long createProjectEvents() {
        return ((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents().stream().filter(event ->
                AnalyticsSink.ActionName.CREATE_PROJECT.getAnalyticsKey().equals(event.getParameters().get("action"))).count();
    }

    /** The projects screen, opened from the home screen as another screen's action opens it. */
    static ProjectsActivity openProjects(HomeActivity home) {
        home.openSection(AppImplementation.Section.PROJECTS);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectsActivity.class.getName(), next.getComponent().getClassName());
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class, next).setup().get();
        assertEquals("Projects", projects.getSupportActionBar().getTitle().toString());
        return projects;
    }

    /** The names the project list shows, in its order. */
    private static List<String> shownNames(ProjectsActivity projects) {
        RecyclerView list = projects.findViewById(R.id.fragment_project_list);
        List<String> names = new ArrayList<>();
        if (list == null) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_project_name)).getText().toString());
        }
        return names;
    }

    /** The text views of that id under root. */
    private static List<TextView> views(View root, int id) {
        List<TextView> found = new ArrayList<>();
        if (root.getId() == id) found.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    static View row(ProjectsActivity projects, int position, int buttonId) {
        RecyclerView list = projects.findViewById(R.id.fragment_project_list);
        return list.getChildAt(position).findViewById(buttonId);
    }

    /** The server's version settings show projects (display_projects): the recap of an unsaved session saves a new project, its photo the screenshot. */
    @Test
    public void theRecapOfAnUnsavedSessionCreatesANewProject() throws Exception {
        HomeActivity home = home();
        ConfigurationSession session = new ConfigurationSession();
        // The sofa with its footstool, then the Leather theme chosen on it, as the chooser panel applies it: its cognac cover, a shade with a price rule.
        session.getProject().addConfiguration(ConfigurationConverter.readConfigurationId("OSLO||CID|1||T|S2||U|side|footstool", DataLayer.Companion.configurations(), false));
        Configuration sofa = session.getProject().basicConfigurations().get(0);
        Theme leather = DataLayer.Companion.configurations().dressingThemes(sofa).get(1);
        sofa.themeInstance().loadFrom(leather);
        DataLayer.Companion.configurations().wearTheme(sofa, leather);
        java.io.File screenshot = java.io.File.createTempFile("screenshot", ".png");
        addToCart(home, session, screenshot);
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).size() == 1);
        Project created = DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0);
        assertEquals(1, created.basicConfigurations().size());
        // One furniture, so no name was asked: the project is stored under the default name, as the project service names one.
        assertEquals("New project", created.name());
        // The cart's row of the sofa names the project it was saved in.
        assertEquals(1, DataLayer.Companion.cartRepository().rows(created.id()).size());
        // The 3D view's screenshot is the project's photo.
        assertEquals(screenshot.getPath(), created.photo());
        // which the projects' list shows before its furniture's photo.
        assertEquals(screenshot.getPath(), created.mainPhoto());
        // The saved sofa keeps its footstool, its theme, its shade and its price, and so does the project
        // read back after a restart, its sofa under the id the cart's row names.
        long id = created.basicConfigurations().get(0).getId();
        DataLayer.openProjects(home);
        for (Project project : List.of(created, DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0))) {
            Configuration saved = project.basicConfigurations().get(0);
            assertEquals(id, saved.getId());
            assertEquals("[Footstool]", saved.accessories().values().stream().map(a -> a.name()).collect(Collectors.toList()).toString());
            assertEquals("Leather", saved.themeInstance().theme().name());
            assertEquals("[Cognac leather]", saved.shades().values().stream().map(Shade::name).collect(Collectors.toList()).toString());
            assertEquals("EUR 1140.65", saved.priceAsString());
        }
        // Fjord blue then put on its cover, where the theme put Cognac leather, stays there after the next save
        // and restart, under the theme it still wears.
        Project read = DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0);
        Configuration sofaRead = read.basicConfigurations().get(0);
        for (Shade cognac : new ArrayList<>(sofaRead.shades().values())) {
            sofaRead.storeDisplayedPart(DataLayer.Companion.configurations().createPart(sofaRead,
                    PartToDisplay.fromItemId(ModifiableType.SHADES, cognac.relationship(), sofaRead.structure(), 2L)));
        }
        DataLayer.Companion.getProjectRepository().updateProject(read).blockingGet();
        DataLayer.openProjects(home);
        Configuration reread = DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).basicConfigurations().get(0);
        assertEquals("Leather", reread.themeInstance().theme().name());
        assertEquals("[Fjord blue]", reread.shades().values().stream().map(Shade::name).collect(Collectors.toList()).toString());
    }

    @Test
    public void aConfigurationIsSavedInANewProjectThenAnotherInTheSameProject() throws Exception {
        HomeActivity home = home();
        Project created = createProject("Living room", 1L);
        assertEquals(1, created.basicConfigurations().size());
        createProject("Kitchen", 1L);
        // The next update is later by the clock (last_update keeps milliseconds).
        Thread.sleep(10);

        // The recap of a session on that project adds a second furniture to it, then opens the cart.
        ConfigurationSession session = new ConfigurationSession();
        created.copyIn(session.getProject());
        session.getProject().addConfiguration(DataLayer.Companion.configurations().readConfiguration(2L, null).blockingGet());
        Intent cart = addToCart(home, session);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // It is the latest updated project now, first in the list.
        List<Project> stored = DataLayer.Companion.getProjectRepository().loadAll(true, null);
        assertEquals(2, stored.size());
        assertEquals(created.id(), stored.get(0).id());
        assertEquals(2, stored.get(0).basicConfigurations().size());
        // The cart holds both furnitures, the one just saved too.
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class, cart).setup().get();
        RecyclerView items = cartScreen.findViewById(R.id.fragment_cart_list);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        // Read back after a restart, the project keeps both furnitures.
        DataLayer.openProjects(home);
        assertEquals(2, DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).basicConfigurations().size());
    }

    @Test
    public void theListRenamesDuplicatesAndDeletesProjects() throws Exception {
        HomeActivity home = home();
        Project livingRoom = createProject("Living room", 1L, 2L);
        ProjectsActivity projects = openProjects(home);
        waitFor(() -> shownNames(projects).equals(Collections.singletonList("Living room")));
        assertEquals(View.GONE, projects.findViewById(R.id.fragment_project_list_empty).getVisibility());
        // Its total: the Oslo sofa and the Bergen armchair, each with its ecotax.
        assertEquals("EUR 1363", ((TextView) row(projects, 0, R.id.item_project_total_price)).getText().toString());
        assertEquals(projects.getString(R.string.inn_bullet_symbol) + " 2 " + projects.getString(R.string.products),
                ((TextView) row(projects, 0, R.id.item_project_product_count)).getText().toString());
        // and the date of its last update.
        assertEquals(new SimpleDateFormat("E dd MMM yyyy, HH:mm", Locale.getDefault()).format(livingRoom.lastUpdateDate),
                ((TextView) row(projects, 0, R.id.item_project_date)).getText().toString());
        // Folded, its arrow points down.
        assertEquals(0f, row(projects, 0, R.id.item_project_arrow).getRotation(), 0f);
        // Tapped, the row shows its furnitures by name, with their prices.
        ((RecyclerView) projects.findViewById(R.id.fragment_project_list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> products = new HashSet<>();
        for (TextView name : views(row(projects, 0, R.id.item_project_expand_layout), R.id.product_item_project_name)) products.add(name.getText().toString());
        for (TextView price : views(row(projects, 0, R.id.item_project_expand_layout), R.id.product_item_project_price)) {
            if (price.isShown()) products.add(price.getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Oslo sofa", "Bergen armchair", "EUR 901.5", "EUR 461.5")), products);
        // each with its photo loaded.
        waitFor(() -> ((ImageView) ((ViewGroup) row(projects, 0, R.id.item_project_expand_layout)).getChildAt(0)
                .findViewById(R.id.product_item_project_image)).getDrawable() instanceof BitmapDrawable);
        // and its arrow turned up.
        waitFor(() -> row(projects, 0, R.id.item_project_arrow).getRotation() == 180f);
        // Without a photo of its own, the project shows its furniture's.
        String photo = livingRoom.mainPhoto();
        assertTrue(photo, photo != null && photo.endsWith("photos/oslo.png"));
        waitFor(() -> ((ImageView) row(projects, 0, R.id.item_project_photo)).getDrawable() instanceof BitmapDrawable);

        // Open the project, copy it from its details, and come back to the list.
        row(projects, 0, R.id.item_project_visualize).performClick();
        waitFor(() -> projects.findViewById(R.id.fragment_project_details_duplicate) != null);
        assertEquals("Living room", ((TextView) projects.findViewById(R.id.fragment_project_details_name)).getText().toString());
        assertEquals("EUR 1363", ((TextView) projects.findViewById(R.id.fragment_project_details_total)).getText().toString());
        // and each furniture's name and price, shown.
        RecyclerView configurations = projects.findViewById(R.id.fragment_project_details_list);
        Set<String> details = new HashSet<>();
        for (int i = 0; i < configurations.getChildCount(); i++) {
            TextView price = configurations.getChildAt(i).findViewById(R.id.item_configuration_price);
            if (price.getVisibility() == View.VISIBLE) details.add(price.getText().toString());
            details.add(((TextView) configurations.getChildAt(i).findViewById(R.id.item_configuration_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Oslo sofa", "Bergen armchair", "EUR 901.5", "EUR 461.5")), details);
        // In the order they were put in the project: the sofa first.
        assertEquals("Oslo sofa", ((TextView) configurations.getChildAt(0).findViewById(R.id.item_configuration_name)).getText().toString());
        long created = createProjectEvents();
        projects.findViewById(R.id.fragment_project_details_duplicate).performClick();
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).size() == 2);
        projects.onBackPressed();
        waitFor(() -> shownNames(projects).equals(Arrays.asList("Living room", "Living room")));
        // A copy is not tracked as a project created.
        assertEquals(created, createProjectEvents());

        // Rename the older one, second in the list, through the name dialog, the copy's furnitures shown.
        ((RecyclerView) projects.findViewById(R.id.fragment_project_list)).getChildAt(0).performClick();
        row(projects, 1, R.id.item_project_button_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.project_name_dialog_name)).setText("Bedroom");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownNames(projects).contains("Bedroom"));
        // Updated last, it is listed first; the copy stays unfolded.
        assertEquals(Arrays.asList("Bedroom", "Living room"), shownNames(projects));
        assertTrue("collapsed", row(projects, 1, R.id.item_project_expand_layout).isShown());

        // Delete the copy, on the second row.
        row(projects, 1, R.id.item_project_button_remove).performClick();
        waitFor(() -> shownNames(projects).equals(Collections.singletonList("Bedroom")));
        assertEquals(1, DataLayer.Companion.getProjectRepository().loadAll(true, null).size());
        // The last one deleted, the list says it has none.
        row(projects, 0, R.id.item_project_button_remove).performClick();
        waitFor(() -> projects.findViewById(R.id.fragment_project_list_empty).getVisibility() == View.VISIBLE);
        // Back at the list leaves the projects screen.
        projects.onBackPressed();
        assertTrue(projects.isFinishing());
    }

    /**
     * The rename dialog is written out with its screen, as a device stops it, and renames the project once the screen is back;
     * the project's details, made again, are still above the list.
     */
    @Test
    public void theRenameDialogRenamesOnceItsScreenIsWrittenOutAndBack() throws Exception {
        HomeActivity home = home();
        createProject("Living room", 1L);
        home.openSection(AppImplementation.Section.PROJECTS);
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<ProjectsActivity> controller = Robolectric.buildActivity(ProjectsActivity.class, next).setup();
        waitFor(() -> shownNames(controller.get()).size() == 1);
        // One furniture: no product count.
        assertEquals(View.GONE, row(controller.get(), 0, R.id.item_project_product_count).getVisibility());
        // but its price.
        assertEquals("EUR 901.5", ((TextView) row(controller.get(), 0, R.id.item_project_total_price)).getText().toString());
        row(controller.get(), 0, R.id.item_project_button_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        ActivityController<ProjectsActivity> again = Robolectric.buildActivity(ProjectsActivity.class, next).setup(parcel.readBundle(getClass().getClassLoader()));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.project_name_dialog_name)).setText("Bedroom");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Bedroom".equals(DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).name()));
        // The project's details made again (night mode): Back goes back to the list, not out of the screen.
        waitFor(() -> shownNames(again.get()).equals(Collections.singletonList("Bedroom")));
        row(again.get(), 0, R.id.item_project_visualize).performClick();
        waitFor(() -> again.get().findViewById(R.id.fragment_project_details_duplicate) != null);
        RuntimeEnvironment.setQualifiers("+night");
        again.recreate();
        assertTrue(again.get().findViewById(R.id.fragment_project_details_duplicate) != null);
        again.get().onBackPressed();
        assertTrue("left the projects screen", !again.get().isFinishing());
        waitFor(() -> shownNames(again.get()).equals(Collections.singletonList("Bedroom")));
    }

    /**
     * The recap of two furnitures of an unsaved session asks for the project's name; the project put in the cart
     * is saved under it, with the add's screenshot and the customer typed in place of the session's.
     */
    @Test
    public void theNameTypedWhenTheRecapAsksForOneIsTheSavedProjects() throws Exception {
        HomeActivity home = home();
        ConfigurationSession session = new ConfigurationSession();
        session.getProject().addConfiguration(DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet());
        session.getProject().addConfiguration(DataLayer.Companion.configurations().readConfiguration(2L, null).blockingGet());
        session.getProject().tags().add(new LocalTag("O'Brien", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue));
        RecapController recap = (RecapController) home.getController(NavigationItem.RECAP_CART);
        recap.init();
        recap.setListener(session);
        java.io.File screenshot = java.io.File.createTempFile("second", ".png");
        recap.shareFile(screenshot, SendOrigin.SendButton.ADD_TO_CART);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.project_name_dialog_name)).setText("Salon");
        formField(dialog, "Customer").setText("Martin");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).stream().anyMatch(p -> "Salon".equals(p.name())));
        assertEquals(1, DataLayer.Companion.getProjectRepository().loadAll(true, null).size());
        Project salon = DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0);
        assertEquals(screenshot.getPath(), salon.photo());
        // The customer typed replaces the one the session held.
        assertEquals(List.of("Martin"), salon.tags().stream().filter(t -> t.isOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME))
                .map(LocalTag::name).collect(java.util.stream.Collectors.toList()));
        // The 3D view takes the project saved whole: its own save next (the project's save dialog) keeps the customer typed.
        Thread.sleep(10);
        AppController.Companion.getSceneState().save(AppController.Companion.getAssetLoader().data().getSession().getProject());
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).lastUpdateDate.after(salon.lastUpdateDate));
        assertEquals(new LocalTag("Martin", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue), DataLayer.Companion.getProjectRepository()
                .loadAll(true, null).get(0).firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME));
    }

    /** A project in a white page capture copied from its details keeps its capture, and the copy has one of its own. */
    @Test
    public void aProjectCopiedFromItsDetailsKeepsItsCaptureAndTheCopyHasItsOwn() throws Exception {
        HomeActivity home = home();
        CaptureControllerTest.storedCapture((ConfiguratorController) AppController.Companion.getAssetLoader(), "room");
        ProjectsActivity projects = openProjects(home);
        waitFor(() -> shownNames(projects).size() == 1);
        row(projects, 0, R.id.item_project_visualize).performClick();
        waitFor(() -> projects.findViewById(R.id.fragment_project_details_duplicate) != null);
        projects.findViewById(R.id.fragment_project_details_duplicate).performClick();
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).size() == 2);
        DataLayer.openProjects(RuntimeEnvironment.getApplication());
        Set<Long> captures = new HashSet<>();
        Set<String> photos = new HashSet<>();
        for (Project stored : DataLayer.Companion.getProjectRepository().loadAll(true, null)) {
            WhitePageCapture capture = stored.environment().whitePageCaptures().capture();
            captures.add(capture.id());
            photos.add(capture.getOriginalPhoto());
            // The list shows the room's photo for a project with no photo of its own.
            assertEquals(new java.io.File(capture.getOriginalPhoto()).toURI().toString(), stored.mainPhoto());
        }
        assertEquals(2, captures.size());
        // The copy's photo is a file of its own.
        assertEquals(2, photos.size());
    }

    /** The box of the project form's field labelled label. */
    public static AutoCompleteTextView formField(AlertDialog dialog, String label) {
        ArrayList<View> labels = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(labels, label, View.FIND_VIEWS_WITH_TEXT);
        return (AutoCompleteTextView) ((ViewGroup) labels.get(0).getParent()).getChildAt(1);
    }

    /**
     * The project form asks a project's name, customer and seller: the customer field offers the
     * other projects' customers, and what is typed is stored on the project as its tags; a customer
     * typed again replaces the first.
     */
    @Test
    public void theProjectFormStoresTheCustomerAndSeller() throws Exception {
        HomeActivity home = home();
        ProjectCreationInfo obrien = new ProjectCreationInfo();
        obrien.setName("Living room");
        obrien.setCustomerNameTag(new LocalTag("O'Brien", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue));
        obrien.setUserLoginTag(new LocalTag("paul", LocalTag.ProjectTagCategory.USER_LOGIN.dbValue));
        AppController.Companion.getSceneState().createFromState(new ConfigurationSession(), obrien);
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).size() == 1);
        createProject("Kitchen", 1L);
        ProjectsActivity projects = openProjects(home);
        waitFor(() -> shownNames(projects).size() == 2);
        // Living room has no furniture to unfold.
        assertEquals(View.GONE, row(projects, shownNames(projects).indexOf("Living room"), R.id.item_project_arrow).getVisibility());

        row(projects, shownNames(projects).indexOf("Kitchen"), R.id.item_project_button_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView customer = formField(dialog, "Customer");
        waitFor(() -> customer.getAdapter() != null);
        assertEquals(1, customer.getAdapter().getCount());
        assertEquals("O'Brien", customer.getAdapter().getItem(0));
        AutoCompleteTextView seller = formField(dialog, "Seller");
        assertEquals(1, seller.getAdapter().getCount());
        assertEquals("paul", seller.getAdapter().getItem(0));
        customer.setText("Martin");
        formField(dialog, "Seller").setText("anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).stream().anyMatch(p ->
                "Kitchen".equals(p.name()) && p.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME) != null
                        && "Martin".equals(p.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME).name())
                        && "anna".equals(p.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN).name())));
        // Its row shows them, and opens its own details.
        waitFor(() -> {
            int kitchen = shownNames(projects).indexOf("Kitchen");
            return kitchen >= 0 && "Customer : Martin".equals(((TextView) row(projects, kitchen, R.id.item_project_customer)).getText().toString())
                    && "Seller : anna".equals(((TextView) row(projects, kitchen, R.id.item_project_login)).getText().toString());
        });
        row(projects, shownNames(projects).indexOf("Kitchen"), R.id.item_project_visualize).performClick();
        waitFor(() -> projects.findViewById(R.id.fragment_project_details_name) != null);
        assertEquals("Kitchen", ((TextView) projects.findViewById(R.id.fragment_project_details_name)).getText().toString());
        projects.onBackPressed();
        waitFor(() -> projects.findViewById(R.id.fragment_project_details_name) == null && shownNames(projects).size() == 2);
        // Changed a second time, the customer is replaced and the seller kept: read back after a restart, Kitchen has one customer.
        row(projects, shownNames(projects).indexOf("Kitchen"), R.id.item_project_button_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Its name emptied: the name is kept, the customer typed still replaces the first.
        ((EditText) again.findViewById(R.id.project_name_dialog_name)).setText("");
        // A customer's name is cut at 50 characters.
        formField(again, "Customer").setText("D".repeat(60));
        assertEquals(50, formField(again, "Customer").length());
        formField(again, "Customer").setText("Dupont");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).stream().anyMatch(p ->
                "Kitchen".equals(p.name()) && "Dupont".equals(p.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME).name())));
        DataLayer.openProjects(RuntimeEnvironment.getApplication());
        Project kitchen = DataLayer.Companion.getProjectRepository().loadAll(true, p -> "Kitchen".equals(p.name())).get(0);
        assertEquals(1, kitchen.tags().stream().filter(t -> t.isOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)).count());
        assertEquals("anna", kitchen.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN).name());
        // Its copy from its details keeps its customer.
        row(projects, shownNames(projects).indexOf("Kitchen"), R.id.item_project_visualize).performClick();
        waitFor(() -> projects.findViewById(R.id.fragment_project_details_duplicate) != null);
        projects.findViewById(R.id.fragment_project_details_duplicate).performClick();
        waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, p -> "Kitchen".equals(p.name())).size() == 2);
        for (Project copy : DataLayer.Companion.getProjectRepository().loadAll(true, p -> "Kitchen".equals(p.name()))) {
            assertEquals(new LocalTag("Dupont", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue), copy.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME));
        }
        // Living room's form offers the two Kitchens' customer once.
        projects.onBackPressed();
        waitFor(() -> projects.findViewById(R.id.fragment_project_details_name) == null && shownNames(projects).size() == 3);
        row(projects, shownNames(projects).indexOf("Living room"), R.id.item_project_button_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView offered = formField((AlertDialog) ShadowDialog.getLatestDialog(), "Customer");
        waitFor(() -> offered.getAdapter() != null);
        assertEquals(1, offered.getAdapter().getCount());
    }
}
