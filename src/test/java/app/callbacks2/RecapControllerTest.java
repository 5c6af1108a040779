/*
 * Checks the recap controller of a logged-in home screen. It covers the display mode the recap
 * picks for a session's configurations, which configurations its sends take, and what the mail and
 * the stored projects hold afterwards. Before each test, the app logs in through the splash screen
 * and starts the home activity from the intent the splash launched. It then fetches and
 * initialises the recap controller. Tests give the recap a session built from furniture ids read
 * through the data layer. They drive sends through the preparation and action classes or through
 * shareFile, and read the mail from the next intent the home activity started.
 */
package app.callbacks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import app.controller.AppController;
import app.home.contract.NavigationController.NavigationItem;
import app.home.contract.ProjectScreen.ProjectDisplayMode;
import app.project.persistence.SendMode;
import app.project.ConfigurationSession;
import app.sending.SendOrigin;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.talrerel.osmose.android.activities.ProjectsActivityTest;
import com.talrerel.osmose.android.sofadreams.R;
import org.robolectric.shadows.ShadowDialog;
import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.LocalTag;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import data.DataLayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecapControllerTest {

    /**
     * Rule taken from the splash screen test, which the login in each test's setup relies on.
     */
    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();
    private RecapController recap;
    private HomeActivity home;

    @Before
    public void openTheRecap() throws Exception {
        // Logs in through the splash screen; the activity that the splash starts next becomes the
        // home screen below.
        SplashScreenActivity splash = SplashScreenActivityTest.logIn(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "demo", "demo123");
        // Building home from the splash's next started intent gives it whatever extras the login
        // put there.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The controller is looked up by its navigation item and cast, so a different controller
        // type there fails the cast.
        recap = (RecapController) home.getController(NavigationItem.RECAP_CART);
        // Initialised once per test, before any session is handed to it.
        recap.init();
    }

    /**
     * Reads each id's configuration synchronously with no parametric information and adds it to a
     * fresh session's project; called with no ids, it gives an empty session.
     */
    private static ConfigurationSession session(long... furnitureIds) {
        ConfigurationSession session = new ConfigurationSession();
        for (long id : furnitureIds) {
            session.getProject().addConfiguration(DataLayer.Companion.configurations().readConfiguration(id, null).blockingGet());
        }
        return session;
    }

    /** The text of the mail the recap's send (its direct send in mail mode) starts. */
    private String sentMail() {
        // The preparation gets an empty list of views, so what the mail holds comes from the
        // recap's own state.
        new DirectSendPreparation(recap, new ArrayList<>(), SendMode.MAIL).invoke();
        // String.valueOf turns a missing text extra into "null" instead of throwing, so a missing
        // extra shows up as failed content assertions.
        return String.valueOf(shadowOf(home).getNextStartedActivity().getCharSequenceExtra(android.content.Intent.EXTRA_TEXT));
    }

    /**
     * Finds a selected configuration by its furniture's name; an unknown name fails the test with
     * that name as its message.
     */
    private Configuration named(String name) {
        for (Configuration c : recap.getSelectedConfigurations().keySet()) {
            if (c.furniture().name().equals(name)) return c;
        }
        throw new AssertionError(name);
    }

    @Test
    public void theRecapPricesTheCheckedConfigurations() {
        // Two configurations make the recap open as a list.
        recap.setListener(session(1L, 2L));
        assertEquals(ProjectDisplayMode.LIST, recap.getDisplayMode());
        // Oslo sofa 899 and Bergen armchair 459, each with 2.5 ecotax; the armchair unchecked, the send takes the sofa alone.
        recap.setConfigurationSelected(named("Bergen armchair"), false);
        String mail = sentMail();
        // 899 + 2.5 = 901.5 for the sofa alone; with the armchair checked it would be 899 + 459 +
        // 2 × 2.5 = 1363. The armchair's name is looked for upper-cased, as the mail writes names.
        assertTrue(mail, mail.contains("Total price: EUR 901.5") && !mail.contains("BERGEN ARMCHAIR"));
    }

    @Test
    public void aSingleConfigurationOpensInDetailsAndAnEmptySelectionCannotBeSent() {
        // A single configuration opens in single details mode, becomes the current configuration
        // and is being edited.
        recap.setListener(session(2L));
        assertEquals(ProjectDisplayMode.DETAILS_SINGLE, recap.getDisplayMode());
        assertSame(named("Bergen armchair"), recap.getConfiguration());
        assertTrue(recap.isEditing());
        // Unchecking the only configuration ends editing and starts no load.
        recap.setConfigurationSelected(named("Bergen armchair"), false);
        assertFalse(recap.isLoading());
        assertFalse(recap.isEditing());

        // An empty session switches the recap to EMPTY, with no current configuration.
        recap.setListener(session());
        assertEquals(ProjectDisplayMode.EMPTY, recap.getDisplayMode());
        assertNull(recap.getConfiguration());
    }

    /**
     * The recap's send of two furnitures of a session never saved asks for the new project's name, its seller the
     * logged-in user; the mail is titled with the name typed.
     */
    @Test
    public void theSendOfANewProjectAsksItsNameAndTitlesTheMailWithIt() throws Exception {
        recap.setListener(session(1L, 2L));
        // A send whose name is cancelled deletes its screenshot.
        java.io.File screenshot = java.io.File.createTempFile("recap", ".png");
        // The first share, with a real file, is cancelled at the name dialog.
        recap.shareFile(screenshot, SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN);
        // Idling the main looper lets the dialog appear before it is read; the same idle follows
        // each click so its effects run.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must delete the file that was passed to shareFile.
        assertFalse(screenshot.exists());
        // The second share passes no file and goes through to the mail.
        recap.shareFile(null, SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The Seller field is prefilled with the user name that setup logged in with.
        assertEquals("demo", ProjectsActivityTest.formField(dialog, "Seller").getText().toString());
        ((EditText) dialog.findViewById(R.id.project_name_dialog_name)).setText("Salon");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String mail = String.valueOf(shadowOf(home).getNextStartedActivity().getCharSequenceExtra(android.content.Intent.EXTRA_TEXT));
        // The typed name appears upper-cased on its own line, followed by the sofa's upper-cased
        // name with its model in brackets.
        assertTrue(mail, mail.contains("\nSALON\nOSLO SOFA (OSLO 2 SEATS)\n"));
        // The mail send puts nothing in the cart; the project it saves keeps the seller the dialog gave it.
        assertTrue(DataLayer.Companion.cartRepository().rows(null).isEmpty());
        // The save is polled for rather than assumed done. The test waits until a project named
        // Salon carries a USER_LOGIN tag with the logged-in user's name.
        ProjectsActivityTest.waitFor(() -> DataLayer.Companion.getProjectRepository().loadAll(true, null).stream().anyMatch(p -> "Salon".equals(p.name())
                && p.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN) != null && "demo".equals(p.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN).name())));
    }

    /** A made-to-measure wardrobe's mail names its width, height and depth in cm, each a bulleted line, then its doors. */
    @Test
    public void aMadeToMeasureFurnituresMailGivesItsDimensionsAndDoors() {
        // Built by hand to pass parametric information, which session() always leaves null.
        ConfigurationSession session = new ConfigurationSession();
        // As the parametric step hands it: the catalogue's width 200, height 220, depth 60, with 3 doors chosen.
        session.getProject().addConfiguration(DataLayer.Companion.configurations()
                .readConfiguration(5L, new ParametricInformation(200f, 220f, 60f, 3f)).blockingGet());
        // The dimensions come from the ParametricInformation floats: 200f is written as 200, with
        // no decimals, and each dimension line is bulleted while the doors line is not.
        recap.setListener(session);
        String mail = sentMail();
        assertTrue(mail, mail.contains("\n\u2022 Width: 200 cm\n\u2022 Height: 220 cm\n\u2022 Depth: 60 cm\nDoors: 3\n"));
        // The recap's row gives them on one line.
        assertEquals("<b>Dimensions:</b> Width: 200 cm, Height: 220 cm, Depth: 60 cm, <b>Doors: </b>3", ((ConfigurationViewFurniture)
                ProjectRecapView.classicUsage(recap.getConfiguration(), recap.getProject()).getItems().get(0)).description(ConfigurationViewItem.Usage.RECAP));
    }

    /** A send mode that adds to no project (a print) stores none for a session never saved. */
    @Test
    public void aPrintOfAnUnsavedSessionStoresNoProject() {
        // One furniture; the stored project count is read before the print so it can be compared
        // after.
        recap.setListener(session(1L));
        int stored = DataLayer.Companion.getProjectRepository().loadAll(true, null).size();
        List<ProjectRecapView> views = new ArrayList<>();
        // Builds a recap view for each selected configuration, the input the action takes.
        for (Configuration configuration : recap.getSelectedConfigurations().keySet()) {
            views.add(ProjectRecapView.classicUsage(configuration, recap.getProject()));
        }
        // The print runs synchronously here; the count is checked right after it.
        new AddToProjectsAction(recap, views, SendMode.PRINT).invoke();
        assertEquals(stored, DataLayer.Companion.getProjectRepository().loadAll(true, null).size());
    }
}
