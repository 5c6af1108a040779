package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.controller.AppController;
import app.callbacks2.CartController;
import app.cart.export.CartExporter;
import app.home.contract.NavigationController.NavigationItem;
import app.project.ConfigurationSession;
import cart.CartItem;
import cart.CartItemConfig;
import cart.CartItemProject;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import data.DataLayer;
import database.DataStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogScreensTest;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** The export's columns of a row, by the header's names. */
    private static String column(String[] header, String[] row, String name) {
        return row[Arrays.asList(header).indexOf(name)];
    }

    /** The cart screen opened by an add to the cart of the Living room project (the Oslo sofa, the Bergen armchair), once both rows show. */
    private static ActivityController<CartActivity> openTheCart() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        return openTheCart(home, ProjectsActivityTest.createProject("Living room", 1L, 2L), 2);
    }

    /** The cart screen opened by an add to the cart of project, once it shows rows rows. */
    private static ActivityController<CartActivity> openTheCart(HomeActivity home, Project project, int rows) throws Exception {
        ConfigurationSession session = new ConfigurationSession();
        project.copyIn(session.getProject());
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class, ProjectsActivityTest.addToCart(home, session)).setup();
        RecyclerView list = screen.get().findViewById(R.id.fragment_cart_list);
        ProjectsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    @Test
    public void theCartShowsItsTotalAndExportsItsRows() throws Exception {
        ActivityController<CartActivity> screen = openTheCart();
        CartActivity cart = screen.get();
        assertEquals("Cart", cart.getSupportActionBar().getTitle().toString());
        // Oslo sofa 899 + 2.5 ecotax, Bergen armchair 459 + 2.5 ecotax.
        assertEquals("Total: EUR 1363", ((TextView) cart.findViewById(R.id.fragment_cart_total)).getText().toString());
        assertFalse(cart.findViewById(R.id.fragment_cart_empty).isShown());
        // Each row shows its configuration's name, and its price.
        RecyclerView list = cart.findViewById(R.id.fragment_cart_list);
        assertEquals("Oslo sofa", ((TextView) list.getChildAt(0).findViewById(R.id.item_cart_config_name)).getText().toString());
        assertEquals("Bergen armchair", ((TextView) list.getChildAt(1).findViewById(R.id.item_cart_config_name)).getText().toString());
        // and the quantity it is in the cart by: one.
        assertEquals("x1", ((TextView) list.getChildAt(0).findViewById(R.id.item_cart_config_quantity)).getText().toString());
        TextView price = list.getChildAt(0).findViewById(R.id.item_cart_config_price);
        assertTrue(price.isShown());
        assertEquals("EUR 901.5", price.getText().toString());

        // The quote's cart file (the WIN connector's export) over the cart's items.
        CartController controller = (CartController) cart.getController(NavigationItem.CART_IN_ACTIVITY);
        CartExporter exporter = new CartExporter(new SenderFormResult(), "shot.jpg");
        // It carries the prices even when the user hides them (the 3D view's price toggle).
        CatalogScreensTest.toggleTheSofasPrices();
        for (CartItem item : controller.getItems()) {
            exporter.appendRows(((CartItemConfig) item).data());
        }
        CatalogScreensTest.toggleTheSofasPrices();
        assertTrue(exporter.cartFileName().matches("Panier_.*_STORE-01_\\d+_\\d{8}_STORY3D\\.txt"));
        String[] lines = exporter.output().toString().split("\r\n");
        assertEquals(3, lines.length);
        String[] header = lines[0].split("\t", -1);
        String[] sofa = lines[1].split("\t", -1);
        assertEquals(header.length, sofa.length);
        assertEquals("Oslo sofa", column(header, sofa, "DESIGNATION ARTICLE"));
        // The configuration's reference (no shade worn: none to describe), on the date the file is named with.
        assertEquals("OSLO-", column(header, sofa, "REFERENCE FOURNISSEUR"));
        assertEquals("-", column(header, sofa, "DESCRIPTIF"));
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), column(header, sofa, "DATE DEVIS / COMMANDE"));
        assertEquals("1", column(header, sofa, "QUANTITE"));
        assertEquals("STORE-01", column(header, sofa, "CODE MAGASIN"));
        // The demo user has no site code, and the sofa no collection: an empty site, a dash for the supplier's code.
        assertEquals("", column(header, sofa, "SITE"));
        assertEquals("-", column(header, sofa, "CODE FOURNISSEUR"));
        // With tax, as the catalogue's prices are given: the sofa and its ecotax, the sofa alone, the ecotax alone.
        assertEquals("901.5", column(header, sofa, "MONTANT COMMANDE TTC"));
        assertEquals("899", column(header, sofa, "PRIX DE VENTE UNITAIRE TTC NET"));
        assertEquals("899", column(header, sofa, "PRIX DE VENTE UNITAIRE TTC BRUT"));
        assertEquals("2.5", column(header, sofa, "VALEUR ECO UNITAIRE TTC"));
        assertEquals("Bergen armchair", column(header, lines[2].split("\t", -1), "DESIGNATION ARTICLE"));
        // The 3D view's photo is named once, on the first line.
        assertEquals(exporter.photoFileName(), column(header, sofa, "PHOTO CONFIGURATEUR"));
        assertEquals("", column(header, lines[2].split("\t", -1), "PHOTO CONFIGURATEUR"));
        // A sofa with its back in Fjord blue: its shade described by its zone (named for the sofa) and reference.
        CartExporter shaded = new CartExporter(new SenderFormResult(), "shot.jpg");
        shaded.appendRows(ProjectRecapView.classicUsage(com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter.readConfigurationId(
                "OSLO||CID|1||T|S2||U|back|blue", DataLayer.Companion.configurations(), false), new Project()));
        String[] shadedLines = shaded.output().toString().split("\r\n");
        assertEquals("Sofa cover : BLUE", column(shadedLines[0].split("\t", -1), shadedLines[1].split("\t", -1), "DESCRIPTIF"));
        // Leaving the cart closes it whole.
        screen.pause().stop().destroy();
    }

    /** A configuration counts by its quantity in the cart's total and in its export line; a project's item adds nothing. */
    @Test
    public void theCartTotalCountsEachConfigurationByItsQuantityAndLeavesProjectsOut() throws Exception {
        ProjectsActivityTest.home();
        Configuration sofa = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet();
        Project project = new Project();
        project.addConfiguration(sofa);
        ProjectRecapView twoSofas = ProjectRecapView.classicUsage(sofa, project);
        twoSofas.setQuantity(2);
        CartController controller = new CartController(NavigationItem.CART_IN_ACTIVITY);
        controller.showLoadedItems(Arrays.asList(new CartItemConfig(twoSofas), new CartItemProject(project)));
        assertEquals("Total: EUR 1803", controller.getTitle());
        // Its export line orders two.
        CartExporter exporter = new CartExporter(new SenderFormResult(), null);
        exporter.appendRows(twoSofas);
        // With no photo, no photo's name.
        assertEquals("", exporter.photoFileName());
        String[] lines = exporter.output().toString().split("\r\n");
        assertEquals("2", column(lines[0].split("\t", -1), lines[1].split("\t", -1), "QUANTITE"));
        // A cart of projects alone has no total: no text.
        controller.showLoadedItems(Collections.singletonList(new CartItemProject(project)));
        assertNull(controller.getTitle());
    }

    @Test
    public void aRemovedItemLeavesTheCartAndItsTotal() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        Project livingRoom = ProjectsActivityTest.createProject("Living room", 1L, 2L);
        // Another project's sofa first in the cart: the Living room's rows are not numbered as its configurations.
        ConfigurationSession kitchen = new ConfigurationSession();
        Project kitchenProject = ProjectsActivityTest.createProject("Kitchen", 1L);
        kitchenProject.copyIn(kitchen.getProject());
        ProjectsActivityTest.addToCart(home, kitchen);
        CartActivity cart = openTheCart(home, livingRoom, 3).get();
        RecyclerView list = cart.findViewById(R.id.fragment_cart_list);

        // A row's delete button asks first; a cancel keeps the row (the Kitchen's sofa).
        list.getChildAt(0).findViewById(R.id.item_cart_config_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Remove this item from the cart?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Delete", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CartController controller = (CartController) cart.getController(NavigationItem.CART_IN_ACTIVITY);
        CartItemConfig armchair = null;
        for (CartItem item : controller.getItems()) {
            if (((CartItemConfig) item).data().getConfiguration().furniture().name().equals("Bergen armchair")) armchair = (CartItemConfig) item;
        }
        controller.onPartDeselected(armchair, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProjectsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The two sofas are left.
        assertEquals("Total: EUR 1803", ((TextView) cart.findViewById(R.id.fragment_cart_total)).getText().toString());
        assertEquals(2, DataLayer.Companion.cartRepository().rows(null).size());
        for (CartItem item : controller.getItems()) {
            assertEquals("Oslo sofa", ((CartItemConfig) item).data().getConfiguration().furniture().name());
        }
        // The Kitchen deleted from the projects list, the cart opened again leaves its sofa out.
        DataLayer.Companion.getProjectRepository().deleteProject(kitchenProject.id()).blockingAwait();
        CartActivity again = Robolectric.buildActivity(CartActivity.class, cart.getIntent()).setup().get();
        ProjectsActivityTest.waitFor(() -> ((RecyclerView) again.findViewById(R.id.fragment_cart_list)).getAdapter().getItemCount() > 0);
        assertEquals("Total: EUR 901.5", ((TextView) again.findViewById(R.id.fragment_cart_total)).getText().toString());
    }

    /** The server's version settings leave projects off: the add to cart stores the session's project, and the cart shows its item. */
    @Test
    public void withoutProjectsTheAddToCartShowsItsItem() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        DataStore.Companion.tables().getDatabase().getDb().execSQL("UPDATE version SET display_projects = ?", new Object[] {0});
        ConfigurationSession session = new ConfigurationSession();
        session.getProject().addConfiguration(DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, ProjectsActivityTest.addToCart(home, session)).setup().get();
        RecyclerView list = cart.findViewById(R.id.fragment_cart_list);
        ProjectsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Total: EUR 901.5", ((TextView) cart.findViewById(R.id.fragment_cart_total)).getText().toString());
    }

    /**
     * The cart's send button mails the cart's configurations; back from the mail app the cart asks
     * whether to empty itself, and a yes empties it on the screen too.
     */
    @Test
    public void theCartIsSentByMailThenEmptied() throws Exception {
        ActivityController<CartActivity> screen = openTheCart();
        CartActivity cart = screen.get();
        Button send = cart.findViewById(R.id.fragment_cart_send);
        assertEquals("Send by e-mail", send.getText().toString());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("OSLO SOFA") && text.contains("BERGEN ARMCHAIR"));
        // The two are one project's: they come under its name.
        assertTrue(text, text.contains("LIVING ROOM"));

        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Empty", empty.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = cart.findViewById(R.id.fragment_cart_list);
        ProjectsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(cart.findViewById(R.id.fragment_cart_empty).isShown());
        assertEquals(0, DataLayer.Companion.cartRepository().rows(null).size());
    }

    /**
     * The cart made again from its saved state after the app's process ended (its files kept, the
     * app started anew) shows its rows and total.
     */
    @Test
    public void theCartMadeAgainAfterTheProcessEndedShowsItsTotal() throws Exception {
        ActivityController<CartActivity> screen = openTheCart();
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        // The process ends: what the app made at start is made again, over the same files.
        ServiceProvider.setToken(null);
        DataLayer.Companion.getInstance().close();
        RuntimeEnvironment.getApplication().onCreate();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, screen.get().getIntent()).setup(saved).get();
        RecyclerView list = cart.findViewById(R.id.fragment_cart_list);
        ProjectsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Total: EUR 1363", ((TextView) cart.findViewById(R.id.fragment_cart_total)).getText().toString());
    }

    /** The cart's empty button asks whether to empty the cart; a yes empties it. */
    @Test
    public void theEmptyButtonEmptiesTheCart() throws Exception {
        CartActivity cart = openTheCart().get();
        // A row's open button opens its configuration in the 3D view.
        ((RecyclerView) cart.findViewById(R.id.fragment_cart_list)).getChildAt(0).findViewById(R.id.item_cart_config_open).performClick();
        Intent[] configurator = new Intent[1];
        ProjectsActivityTest.waitFor(() -> (configurator[0] = shadowOf(cart).getNextStartedActivity()) != null);
        assertEquals(VisualizationActivityLandscape.class.getName(), configurator[0].getComponent().getClassName());
        Configuration opened = AppController.Companion.getAssetLoader().data().getSession().getSingleConfiguration();
        assertEquals("Oslo sofa", opened.furniture().name());
        // A copy of the cart's configuration, to be stored anew.
        assertEquals(-1, opened.getId());
        cart.findViewById(R.id.fragment_cart_empty_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Empty the cart?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Empty", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A cancel keeps the cart.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DataLayer.Companion.cartRepository().rows(null).size());
        cart.findViewById(R.id.fragment_cart_empty_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = cart.findViewById(R.id.fragment_cart_list);
        ProjectsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, DataLayer.Companion.cartRepository().rows(null).size());
        // No total is left shown.
        assertEquals("", ((TextView) cart.findViewById(R.id.fragment_cart_total)).getText().toString());
    }
}
