package app.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.Analytics;
import app.analytics.AnalyticsSink;
import app.callbacks2.RecapController;
import app.home.contract.NavigationController.NavigationItem;
import app.project.persistence.SendMode;
import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.HomeActivityTest;
import com.talrerel.osmose.android.activities.SettingsActivity;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogScreensTest;
import com.talrerel.osmose.android.activities.SettingsActivityTest;
import com.talrerel.osmose.android.activities.WebViewFormActivity;
import com.talrerel.osmose.android.activities.fragments.WebViewCart;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import data.DataLayer;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.core.command.CommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.analytics.RecordingAnalyticsSink;
import stubs.backoffice.BackOfficeServer;

/** Sends from the recap's send screen, the SENDER controller that RecapController.getRecapScreen() gives. */
@RunWith(RobolectricTestRunner.class)
public class SenderControllerImplTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;
    private boolean succeeded;
    private boolean failed;

    /** Logs in as [user] and opens the home screen the download leads to; returns its sender. */
    private SenderControllerImpl logInAndOpenTheSender(String user, String password) throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return openTheSender(shadowOf(SplashScreenActivityTest.logIn(splash, user, password)).getNextStartedActivity());
    }

    /** The sender of the home page that next opens, with a network. */
    private SenderControllerImpl openTheSender(Intent next) {
        homeScreen = Robolectric.buildActivity(HomeActivity.class, next).setup();
        home = homeScreen.get();
        connectToTheNetwork(home, true);
        RecapController recap = (RecapController) home.getNavigationController(NavigationItem.RECAP_SEND);
        return (SenderControllerImpl) recap.getRecapScreen();
    }

    /** A connected Wi-Fi network, or none. */
    public static void connectToTheNetwork(android.content.Context context, boolean connected) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (connected) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        }
    }

    public static List<ProjectRecapView> recapOfTheFirstConfiguration() {
        Configuration configuration = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet();
        return Collections.singletonList(ProjectRecapView.classicUsage(configuration, new Project()));
    }

    private void send(SenderControllerImpl sender, SendMode mode) {
        send(sender, mode, recapOfTheFirstConfiguration());
    }

    private void send(SenderControllerImpl sender, SendMode mode, List<ProjectRecapView> views) {
        sender.showRecap(views, mode, () -> {
            failed = true;
            return kotlin.Unit.INSTANCE;
        }, () -> {
            succeeded = true;
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(SenderControllerImpl sender, SenderControllerImpl.DialogTag tag) {
        DialogFragment fragment = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag.tag(sender));
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private static EditText field(AlertDialog form, String hint) {
        return find(form.getWindow().getDecorView(), hint);
    }

    private static EditText find(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Fills the quote form and sends it. */
    private void fillAndSend(AlertDialog form) {
        field(form, "First name").setText("Ada");
        field(form, "Last name").setText("Lovelace");
        field(form, "Project").setText("Living room");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Under the start's native graphics, as the app shows itself, the project's photo is read from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQuoteFormRefusesAnEmptyLastNameAndTheServerReceivesTheSentQuote() throws Exception {
        // The SPI back office is the stand-in at the address of spi_base_url.
        BackOfficeServer spi = new BackOfficeServer(BackOfficeServer.defaultDataDir(),
                Files.createTempDirectory("spi-received"), 8089);
        spi.start();
        try {
            SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
            // Two Oslo sofas.
            List<ProjectRecapView> sofas = recapOfTheFirstConfiguration();
            sofas.get(0).setQuantity(2);
            // Their project's photo, a screenshot of the 3D view.
            java.io.File shot = Files.createTempFile("room", ".png").toFile();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot);
            sofas.get(0).project().setPhoto(shot.getPath());
            send(sender, SendMode.SPI_FORM, sofas);
            AlertDialog form = dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE);
            field(form, "First name").setText("Ada");
            // A last name of spaces only counts as empty.
            field(form, "Last name").setText("  ");
            field(form, "Room surface (m²)").setText("24.5");
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(form.isShowing());
            assertEquals("Required", String.valueOf(field(form, "Last name").getError()));
            assertTrue(spi.received("spi/RESTWS/project").isEmpty());

            fillAndSend(form);
            assertFalse(form.isShowing());
            waitFor(() -> succeeded);
            List<String> quotes = spi.received("spi/RESTWS/project");
            assertEquals(1, quotes.size());
            // Each of the form's values under its own field.
            org.json.JSONObject sentForm = new org.json.JSONObject(quotes.get(0)).getJSONObject("form");
            assertEquals("Ada", sentForm.getString("FIRST_NAME"));
            assertEquals("Lovelace", sentForm.getString("LAST_NAME"));
            assertEquals(24.5, sentForm.getDouble("ROOM_SURFACE"), 1e-9);
            assertTrue(quotes.get(0), quotes.get(0).contains("Living room"));
            org.json.JSONObject project = new org.json.JSONObject(quotes.get(0)).getJSONArray("projects").getJSONObject(0);
            // The form's project name names the sent project.
            assertEquals("Living room", project.getString("name"));
            // and carries its photo as a JPEG.
            byte[] photo = java.util.Base64.getDecoder().decode(project.getString("photo"));
            assertEquals(0xFFD8, (photo[0] & 0xFF) << 8 | photo[1] & 0xFF);
            // The quote's line: the sofa's reference, its unit price, and the line's total and ecotax.
            org.json.JSONObject line = project.getJSONArray("configurations").getJSONObject(0);
            assertEquals("OSLO-", line.getString("reference"));
            assertEquals(2, line.getInt("quantity"));
            assertEquals(901.5, line.getDouble("unitPrice"), 1e-9);
            assertEquals(1803, line.getDouble("totalPrice"), 1e-9);
            assertEquals(5, line.getDouble("ecotax"), 1e-9);
            assertFalse(failed);
            // The created project then opens in the browser, at the SPI's address.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertTrue(opened.getDataString(), opened.getDataString().startsWith(home.getString(R.string.spi_base_url)));
            // Its token is on the link's one line.
            assertFalse(opened.getDataString(), opened.getDataString().contains("\n"));
            // The sent quote's analytics event reaches the application's sink.
            RecordingAnalyticsSink sink = (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
            assertTrue(sink.getEvents().stream().anyMatch(event ->
                    AnalyticsSink.ActionName.SEND_QUOTE.getAnalyticsKey().equals(event.getParameters().get("action"))
                            && AnalyticsSink.EventSource.APPLICATION.getAnalyticsKey().equals(event.getParameters().get("category"))));
        } finally {
            spi.stop();
        }
    }

    /** The FTP server of the user's external server (localhost, on FTP's port). */
    private static FakeFtpServer ftpServer(String password) {
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(21);
        ftp.addUserAccount(new UserAccount("win", password, "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/"));
        ftp.setFileSystem(files);
        ftp.start();
        return ftp;
    }

    /** Lets the main looper and the background work run for about millis. */
    private static void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** ftp answers command half a second late. */
    private static void slowDown(FakeFtpServer ftp, String command) {
        CommandHandler handler = ftp.getCommandHandler(command);
        ftp.setCommandHandler(command, (received, session) -> {
            Thread.sleep(500);
            handler.handleCommand(received, session);
        });
    }

    @Test
    public void aWinQuoteIsUploadedByFtp() throws Exception {
        FakeFtpServer ftp = ftpServer("win-secret");
        try {
            SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
            // The Oslo sofa and the Bergen armchair.
            List<ProjectRecapView> views = new java.util.ArrayList<>(recapOfTheFirstConfiguration());
            // The armchair's project with its photo (a screenshot of the 3D view).
            Project withPhoto = new Project();
            withPhoto.setPhoto(Files.write(Files.createTempFile("room", ".jpg"), new byte[] {1, 2, 3}).toString());
            views.add(ProjectRecapView.classicUsage(DataLayer.Companion.configurations().readConfiguration(2L, null).blockingGet(), withPhoto));
            send(sender, SendMode.WIN_FORM, views);
            fillAndSend(dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE));
            // The result dialog shows the quote generated once the server has stored the whole file.
            String generated = home.getString(R.string.sentence_quote_generated);
            waitFor(() -> generated.contentEquals(((TextView) dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR)
                    .findViewById(android.R.id.message)).getText()));
            List<?> uploaded = ftp.getFileSystem().listFiles("/");
            // The quote's file and the project's photo beside it.
            assertEquals(2, uploaded.size());
            FileEntry quote = (FileEntry) uploaded.stream().filter(file -> ((FileEntry) file).getName().startsWith("Panier_")).findFirst().get();
            String content = new String(quote.createInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // A line a configuration, the form's names each in its column.
            String[] lines = content.split("\r\n");
            assertEquals(content, 3, lines.length);
            List<String> header = java.util.Arrays.asList(lines[0].split("\t", -1));
            String[] sofa = lines[1].split("\t", -1);
            assertEquals("Lovelace", sofa[header.indexOf("NOM FACTURATION")]);
            assertEquals("Ada", sofa[header.indexOf("PRENOM FACTURATION")]);
            assertEquals("Bergen armchair", lines[2].split("\t", -1)[header.indexOf("DESIGNATION ARTICLE")]);
            // Sent as UTF-8: the last column's apostrophe arrives whole.
            assertEquals("PRIX D’ACHAT UNITAIRE HT BRUT", header.get(header.size() - 1));
            // Its close button ends the process.
            dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(succeeded);
            RecordingAnalyticsSink sink = (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
            assertTrue(sink.getEvents().stream().anyMatch(event ->
                    AnalyticsSink.ActionName.SEND_QUOTE.getAnalyticsKey().equals(event.getParameters().get("action"))));
        } finally {
            ftp.stop();
        }
    }

    /** A quote still uploading when its screen is destroyed ends without touching the screen: the app keeps running. */
    @Test
    public void aQuoteEndingAfterItsScreenIsDestroyedLeavesTheAppRunning() throws Exception {
        FakeFtpServer ftp = ftpServer("win-secret");
        slowDown(ftp, "STOR");
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, thrown) -> crash.set(thrown));
        try {
            SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
            send(sender, SendMode.WIN_FORM);
            fillAndSend(dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE));
            homeScreen.pause().stop().destroy();
            waitFor(() -> !ftp.getFileSystem().listFiles("/").isEmpty());
            // The quote's end reaches the main thread shortly after the upload.
            for (int i = 0; i < 100 && crash.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            ftp.stop();
        }
    }

    /** Back on a quote's waiting dialog cancels the quote as its Cancel button does: its failing upload shows no error after. */
    @Test
    public void backOnTheWaitingDialogCancelsTheQuote() throws Exception {
        FakeFtpServer ftp = ftpServer("another-secret");
        slowDown(ftp, "PASS");
        try {
            SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
            send(sender, SendMode.WIN_FORM);
            fillAndSend(dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE));
            dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).onBackPressed();
            android.app.Dialog cancelled = ShadowDialog.getLatestDialog();
            runFor(1500);
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            assertTrue("an error showed after the cancel", latest == cancelled || !latest.isShowing());
        } finally {
            ftp.stop();
        }
    }

    /** An Ecolix quote is generated once confirmed; the result shows the quote's number below its sentence, and Back on it ends the process as sent. */
    @Test
    public void anEcolixQuoteShowsItsNumber() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        // Two Oslo sofas.
        List<ProjectRecapView> sofas = recapOfTheFirstConfiguration();
        sofas.get(0).setQuantity(2);
        send(sender, SendMode.ECOLIX_QUOTE, sofas);
        dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String generated = home.getString(R.string.sentence_quote_ecolix_generated) + "\n\n" + home.getString(R.string.quote_number);
        TextView message = dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).findViewById(android.R.id.message);
        waitFor(() -> message.getText().toString().contains(home.getString(R.string.quote_number)));
        assertTrue(message.getText().toString(), message.getText().toString().startsWith(generated));
        // followed by the number the server gave the quote.
        assertTrue(message.getText().toString(), message.getText().toString().substring(generated.length()).trim().matches("\\d+"));
        // The sent quote: the user's store code, and the sofas' line with its quantity.
        org.json.JSONObject sent = new org.json.JSONObject(backOffice.server().received("connectors/ecolix/quotes").get(0)).getJSONObject("quote");
        assertEquals("STORE-01", sent.getString("store_code"));
        assertEquals(2, sent.getJSONArray("products").getJSONObject(0).getInt("quantity"));
        // Back on the result ends the sent quote's process as its close button does, not as a cancel.
        dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(succeeded);
        assertFalse(failed);
    }

    /** After a log out, the next user's Ecolix quote reads that user's account: anna has no Ecolix server, so hers is refused, not sent with demo's. */
    @Test
    public void afterALogOutTheNextUsersQuoteReadsTheirAccount() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        send(sender, SendMode.ECOLIX_QUOTE);
        dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backOffice.server().received("connectors/ecolix/quotes").size() == 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, HomeActivityTest.tapMenuEntry(home, "Settings")).setup().get();
        SplashScreenActivity splash = SettingsActivityTest.confirmedSplash(settings, "Log out");
        sender = openTheSender(shadowOf(SplashScreenActivityTest.logIn(splash, "anna", "anna456")).getNextStartedActivity());
        send(sender, SendMode.ECOLIX_QUOTE);
        dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(1000);
        assertEquals(1, backOffice.server().received("connectors/ecolix/quotes").size());
    }

    /**
     * A mail send opens the system's mail with the recap: its product, with no quantity line for one, and its total; two
     * with an accessory, a quantity line and the accessory's row.
     */
    @Test
    public void aMailSendOpensTheSystemsMailWithTheRecap() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        send(sender, SendMode.MAIL);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Your furniture selection", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("OSLO SOFA"));
        assertFalse("one sofa: no quantity line", text.contains("Quantity"));
        assertTrue(text, text.contains("Total price: EUR 901.5 including EUR 2.5 ecotax"));
        assertTrue(succeeded);
        // Back from the mail app, only a cart send asks to empty the cart.
        homeScreen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(SenderControllerImpl.DialogTag.EMPTY_AFTER_MAIL.tag(sender)));
        RecordingAnalyticsSink sink = (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
        assertTrue(sink.getEvents().stream().anyMatch(event ->
                AnalyticsSink.ActionName.SEND_CART.getAnalyticsKey().equals(event.getParameters().get("action"))));
        // One sendCart for the one mail sent, an application event.
        assertEquals(List.of(AnalyticsSink.EventSource.APPLICATION.getAnalyticsKey()), sink.getEvents().stream().filter(event ->
                AnalyticsSink.ActionName.SEND_CART.getAnalyticsKey().equals(event.getParameters().get("action")))
                .map(event -> event.getParameters().get("category")).collect(java.util.stream.Collectors.toList()));
        // Two sofas with their footstool: a quantity line, and the footstool's row with its reference and its price.
        List<ProjectRecapView> withFootstool = Collections.singletonList(ProjectRecapView.classicUsage(ConfigurationConverter.readConfigurationId(
                "OSLO||CID|1||T|S2||U|side|footstool", DataLayer.Companion.configurations(), false), new Project()));
        withFootstool.get(0).setQuantity(2);
        send(sender, SendMode.MAIL, withFootstool);
        text = String.valueOf(shadowOf(home).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("OSLO SOFA (OSLO 2 SEATS)\nQuantity: 2\nReference: OSLO-\nPrice with accessories: EUR 1050.5\n"
                + "• Footstool\nReference: FOOTSTOOL\nQuantity: 1\nEUR 149\n"));
        // Prices hidden for the catalogue (the 3D view's price toggle): the mail shows none, the footstool's neither.
        CatalogScreensTest.toggleTheSofasPrices();
        send(sender, SendMode.MAIL, withFootstool);
        text = String.valueOf(shadowOf(home).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT));
        CatalogScreensTest.toggleTheSofasPrices();
        assertTrue(text, text.contains("• Footstool\nReference: FOOTSTOOL\nQuantity: 1\n"));
        assertFalse(text, text.contains("EUR"));
    }

    /** A quote by form asks the customer's form first, then opens the system's mail with the customer in it. */
    @Test
    public void aQuoteFormSendAsksTheFormThenMailsTheCustomer() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        send(sender, SendMode.QUOTE_FORM);
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog form = dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE);
        field(form, "Store").setText("lyon@sofadreams.example");
        fillAndSend(form);
        Intent mail = shadowOf(home).getNextStartedActivity();
        // The mail goes to the store the form gave.
        assertEquals(List.of("lyon@sofadreams.example"), java.util.Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("Lovelace") && text.contains("Living room"));
        // The customer, first name first, then the project and the store, one a line.
        assertTrue(text, text.contains("\n\nAda Lovelace\nLiving room\nlyon@sofadreams.example\n"));
    }

    /** The quote form made again by a configuration change (night mode) still mails the customer when sent. */
    @Test
    public void aQuoteFormMadeAgainByANightModeChangeStillMailsTheCustomer() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        send(sender, SendMode.QUOTE_FORM);
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        homeScreen.recreate();
        home = homeScreen.get();
        // The new screen's sender.
        sender = (SenderControllerImpl) ((RecapController) home.getNavigationController(NavigationItem.RECAP_SEND)).getRecapScreen();
        fillAndSend(dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE));
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertNotNull(mail);
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("OSLO SOFA") && text.contains("\n\nAda Lovelace\nLiving room\n"));
    }

    /**
     * A send to the retailer's web cart hands its page each product through the page's JS bridge
     * (getTitle), and the page's close() takes the cart away.
     */
    @Test
    public void aWebCartSendHandsThePageEachProduct() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        send(sender, SendMode.WEBVIEW_JS_CART);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewCart cart = (WebViewCart) home.getSupportFragmentManager().findFragmentByTag("webview_cart_fragment_tag");
        WebViewCart.Bridge bridge = (WebViewCart.Bridge) shadowOf((android.webkit.WebView) cart.getView()).getJavascriptInterface("Talrerel");
        org.json.JSONObject product = new org.json.JSONObject(bridge.getTitle()).getJSONArray("products").getJSONObject(0);
        assertEquals("Oslo sofa", product.getString("name"));
        assertEquals(1, product.getInt("quantity"));
        // Its prices with tax, the ecotax apart: the sofa 899, and the configuration's ecotax 2.5.
        assertEquals(899, product.getDouble("unit_price_it"), 1e-9);
        assertEquals(2.5, product.getDouble("total_ecotax_it"), 1e-9);
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("webview_cart_fragment_tag"));
    }

    /** A send to the web form by its link's parameters opens the form with the product sent in its query. */
    @Test
    public void aUrlParametersFormSendOpensTheFormWithTheProductInItsQuery() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        // The sofa with its back in Fjord blue.
        Configuration blue = com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
                .readConfigurationId("OSLO||CID|1||T|S2||U|back|blue", DataLayer.Companion.configurations(), false);
        send(sender, SendMode.WEBVIEW_URL_PARAMETERS_FORM, Collections.singletonList(ProjectRecapView.classicUsage(blue, new Project())));
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewFormActivity.class.getName(), form.getComponent().getClassName());
        webform.WebFormLauncher.UrlParameters parameters = (webform.WebFormLauncher.UrlParameters) form.getSerializableExtra("WebFormParametersKey");
        assertEquals("?product_ref=OSLO-BLUE+-+Oslo+sofa&color_ref=Fjord+blue+-+BLUE", parameters.getQuery());
        // The form's page is shown again once its screen is recreated (the tablet turned).
        ActivityController<WebViewFormActivity> screen = Robolectric.buildActivity(WebViewFormActivity.class, form).setup();
        screen.recreate();
        WebView page = (WebView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(parameters.getQuery(), page.getUrl());
    }

    @Test
    public void withoutNetworkAServerSendStopsAtTheNoNetworkDialogAndAMobileOneGoesOn() throws Exception {
        SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
        connectToTheNetwork(home, false);
        send(sender, SendMode.SPI_FORM);
        assertTrue(dialog(sender, SenderControllerImpl.DialogTag.NETWORK_INFO).isShowing());
        assertNull(dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE));
        // A mobile (metered) connection is enough: the send goes on to its form.
        dialog(sender, SenderControllerImpl.DialogTag.NETWORK_INFO).dismiss();
        connectToTheNetwork(home, true);
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkCapabilities metered = ShadowNetworkCapabilities.newInstance();
        shadowOf(metered).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), metered);
        send(sender, SendMode.SPI_FORM);
        AlertDialog form = dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE);
        assertTrue(form.isShowing());
        // Its Cancel button stops the send.
        android.widget.Button cancel = form.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(android.R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed && !form.isShowing());
    }

    @Test
    public void anFtpServerThatRefusesTheLoginFailsTheSendAndKeepsNothing() throws Exception {
        FakeFtpServer ftp = ftpServer("another-secret");
        try {
            SenderControllerImpl sender = logInAndOpenTheSender("demo", "demo123");
            send(sender, SendMode.WIN_FORM);
            fillAndSend(dialog(sender, SenderControllerImpl.DialogTag.PHONE_AND_STORE));
            waitFor(() -> failed);
            assertTrue(failed);
            assertFalse(succeeded);
            assertTrue(ftp.getFileSystem().listFiles("/").isEmpty());
            TextView message = dialog(sender, SenderControllerImpl.DialogTag.CONNECTOR).findViewById(android.R.id.message);
            assertEquals(home.getString(R.string.sentence_quote_fail), message.getText().toString());
            // and an alert tells the error.
            TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(home.getString(R.string.error_unknown), alert.getText().toString());
        } finally {
            ftp.stop();
        }
    }
}
