package com.talrerel.osmose.android.activities.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.cache.sync.CatalogSync;
import app.preferences.AppPreferences;
import com.talrerel.osmose.android.activities.CatalogActivity;
import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.ProjectsActivityTest;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.android.services.CacheService;
import data.DataLayer;
import database.DataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.analytics.RecordingAnalyticsSink;
import stubs.backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final BackOffice backOffice = new BackOffice();

    /** Before each test the back office, and the cache service bound the way the system binds it; after it, neither. */
    public static class BackOffice extends ExternalResource {
        private BackOfficeServer server;

        /** The running back office. */
        public BackOfficeServer server() {
            return server;
        }

        @Override
        protected void before() throws Exception {
            server = new BackOfficeServer(BackOfficeServer.defaultDataDir());
            server.start();
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl());
            ServiceProvider.setToken(null);
            Application app = RuntimeEnvironment.getApplication();
            CacheService service = Robolectric.setupService(CacheService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, CacheService.class), service.onBind(new Intent()));
            // The tablet's user gave the app the camera, which a 3D view asks for where AR is offered.
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        }

        @Override
        protected void after() {
            server.stop();
            System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
        }
    }

    private SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private SplashScreenActivity logIn(String username, String password) throws InterruptedException {
        return logIn(launch(), username, password);
    }

    /** The home page's slides, once the home page has loaded them. */
    public static ViewPager homePager(HomeActivity home) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.fragment_home_pager);
        for (int i = 0; i < 500 && pager.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pager;
    }

    /** The view that takes the taps of the home page's shortcut titled title. */
    public static View homeShortcut(HomeActivity home, String title) throws InterruptedException {
        homePager(home);
        ArrayList<View> titles = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        View shortcut = titles.get(0);
        while (!shortcut.hasOnClickListeners()) shortcut = (View) shortcut.getParent();
        return shortcut;
    }

    /** The activity that home starts next, waited for; null if it starts none. */
    public static Intent nextStarted(HomeActivity home) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    /** Types the credentials and taps the login button: the download starts. */
    private static void tapLogin(SplashScreenActivity activity, String username, String password) {
        activity.getViews().getUsernameField().setText(username);
        activity.getViews().getPasswordField().setText(password);
        activity.getViews().getLoginButton().performClick();
    }

    /** Waits while the screen downloads. */
    private static void waitWhileDownloading(SplashScreenActivity activity) throws InterruptedException {
        for (int i = 0; i < 3000 && activity.getViewModel().getState() == SplashScreenActivity.SplashscreenState.DOWNLOADING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals("still downloading", SplashScreenActivity.SplashscreenState.DOWNLOADING, activity.getViewModel().getState());
    }

    /** Types the credentials, taps the login button and waits for the download to end. */
    public static SplashScreenActivity logIn(SplashScreenActivity activity, String username, String password) throws InterruptedException {
        tapLogin(activity, username, password);
        waitWhileDownloading(activity);
        return activity;
    }

    /** Once the fades are over: the form with Log in, without the download's buttons and bar. */
    private static void assertFormShown(SplashScreenActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SplashScreenActivity.SplashScreenViews views = activity.getViews();
        assertTrue(views.getLoginButton().isShown());
        assertFalse(views.getPauseButton().isShown() || views.getCancelButton().isShown() || views.getProgressBar().isShown());
    }

    private static String message(SplashScreenActivity activity) {
        // The message line fades its new text in.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getViews().getMessageText().getText().toString();
    }

    @Test
    public void launchShowsTheLoginScreen() {
        SplashScreenActivity.SplashScreenViews views = launch().getViews();
        assertTrue(views.getUsernameField().isShown());
        assertTrue(views.getPasswordField().isShown());
        assertTrue(views.getLoginButton().isShown());
        // The fields take typing, and the app's version stands under the form.
        assertTrue(views.getUsernameField().isEnabled());
        assertTrue(views.getVersionLabel().isShown());
        // The keyboard's next key on the login goes on to the password.
        views.getUsernameField().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(views.getPasswordField().isFocused());
        // A tap beside the fields puts the keyboard away and leaves the field.
        InputMethodManager keyboard = (InputMethodManager) views.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(views.getPasswordField(), 0);
        views.getContainerView().performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(views.getPasswordField().isFocused());
        assertEquals("Log in with your account", message(launch()));
    }

    @Test
    public void loginWithAnEmptyFieldIsRefused() {
        SplashScreenActivity activity = launch();
        activity.getViews().getUsernameField().setText("demo");
        // Typed in the password field, with the keyboard up.
        activity.getViews().getPasswordField().requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.getViews().getPasswordField(), 0);
        activity.getViews().getLoginButton().performClick();
        assertEquals("Enter your login and password", message(activity));
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
        // The tap put the keyboard away and left the field.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(activity.getViews().getPasswordField().isFocused());
        // An empty login with a password is refused too: no account is kept.
        activity.getViews().getUsernameField().setText("");
        activity.getViews().getPasswordField().setText("demo123");
        activity.getViews().getLoginButton().performClick();
        assertNull(AppPreferences.INSTANCE.getUsername());
    }

    @Test
    public void goodCredentialsAreKeptAndGoOn() throws Exception {
        SplashScreenActivity activity = logIn("demo ", "demo123");
        assertEquals("demo", AppPreferences.INSTANCE.getUsername());
        // The analytics follow the same trimmed account.
        assertEquals("demo", ((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getUserId());
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, activity.getViewModel().getState());
        // The login's full download ran and told its last endpoint: the screen's progress line and bar show it.
        assertFalse(AppPreferences.INSTANCE.getBoolean(activity, "FULL_DOWNLOAD"));
        assertTrue(activity.getViews().getProgressText().getText().toString().matches("Full download: .+ \\((\\d+)/\\1\\)"));
        assertTrue(activity.getViews().getProgressBar().getProgress() > 90);
        assertTrue(activity.getViewModel().isFullDownload());
        // The settings tell when the catalogue was last brought up to date: by this login's download.
        assertNotNull(AppPreferences.INSTANCE.getString(activity, "LAST_CACHE_UPDATE"));
        // The next start shows the kept account in the form.
        SplashScreenActivity next = launch();
        assertEquals("demo", next.getViews().getUsernameField().getText().toString());
        // It waits for a tap on its login button: no download starts by itself.
        assertTrue(next.getViews().getLoginButton().isEnabled());
        // The settings' log out forgets it: the login screen it opens shows an empty form.
        SplashScreenActivity loggedOut = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(activity, SplashScreenActivity.class)
                .putExtra(activity.getPackageName() + "LOGOUT_MODE", true)).setup().get();
        assertEquals("", loggedOut.getViews().getUsernameField().getText().toString());
    }

    @Test
    public void aPausedFullDownloadIsStillToDoAndResumes() throws Exception {
        SplashScreenActivity activity = launch();
        SplashScreenActivity.SplashScreenViews views = activity.getViews();
        // The full download waits at its first file until the pause is tapped.
        backOffice.server().hold("files/accessories.json");
        tapLogin(activity, "demo", "demo123");
        // The sync cannot be paused: the pause button waits for the full download.
        assertFalse(views.getPauseButton().isEnabled());
        for (int i = 0; i < 2000 && !views.getPauseButton().isEnabled(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The bar shows the full download's own progress: its first file, at 0.
        assertEquals(0, views.getProgressBar().getProgress());
        views.getPauseButton().performClick();
        backOffice.server().release();
        assertEquals(SplashScreenActivity.SplashscreenState.PAUSED, activity.getViewModel().getState());
        assertEquals("Resume", views.getPauseButton().getText().toString());
        assertTrue(AppPreferences.INSTANCE.getBoolean(activity, "FULL_DOWNLOAD"));

        views.getPauseButton().performClick();
        for (int i = 0; i < 3000 && activity.getViewModel().getState() != SplashScreenActivity.SplashscreenState.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, activity.getViewModel().getState());
        assertFalse(AppPreferences.INSTANCE.getBoolean(activity, "FULL_DOWNLOAD"));
    }

    /** The cancel button stops the download, in the sync or the full download: the screen asks for the credentials again and the home page does not open. */
    @Test
    public void theCancelButtonStopsTheDownload() throws Exception {
        SplashScreenActivity activity = launch();
        SplashScreenActivity.SplashScreenViews views = activity.getViews();
        // The sync waits at its furnitures, past its first step, until after the cancel.
        backOffice.server().hold("furnitures");
        tapLogin(activity, "demo", "demo123");
        assertTrue(views.getCancelButton().isEnabled());
        // Once the download tells its first step.
        ProjectsActivityTest.waitFor(() -> views.getProgressText().getText().length() > 0);
        // Held at its furnitures, the sync's fifth endpoint, the progress line counts it so.
        ProjectsActivityTest.waitFor(() -> views.getProgressText().getText().toString().startsWith("Downloading Furnitures (5/"));
        // Of every endpoint of the sync; the bar shows the four done before it.
        int count = DataStore.Companion.tables().partEndpoints().size();
        assertEquals("Downloading Furnitures (5/" + count + ")\u2026", views.getProgressText().getText().toString());
        assertEquals(4 * 100 / count, views.getProgressBar().getProgress());
        views.getCancelButton().performClick();
        waitWhileDownloading(activity);
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A step the download tells after the cancel leaves the login hint shown.
        backOffice.server().release();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Log in with your account", message(activity));
        // A cancel during the full download: the held file's answer, once released, opens no home page.
        backOffice.server().hold("files/accessories.json");
        tapLogin(activity, "demo", "demo123");
        ProjectsActivityTest.waitFor(() -> views.getPauseButton().isEnabled());
        views.getCancelButton().performClick();
        backOffice.server().release();
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void theHomePageOpensWithTheServersSlides() throws Exception {
        SplashScreenActivity splash = logIn("demo", "demo123");
        // The login screen closes under the home page.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = homePager(home);
        assertEquals(3, pager.getAdapter().getCount());
        // It opens on its first page, the trend slide; the Welcome page follows it.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // The Welcome page's shortcuts come in the back office's order.
        View sofas = homeShortcut(home, "Sofas");
        ViewGroup welcome = (ViewGroup) sofas.getParent();
        while (welcome.getId() != R.id.fragment_homepage_shortcuts) welcome = (ViewGroup) welcome.getParent();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < welcome.getChildCount(); i++)
            titles.add(((TextView) welcome.getChildAt(i).findViewById(R.id.item_homepage_shortcut_title)).getText().toString());
        assertEquals(Arrays.asList("Sofas", "Oslo sofa", "Living room", "Augmented reality", "Room photo"), titles);
        // On the tablet they stand in a row.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) welcome).getOrientation());
        // The Summer page, kept loaded beside it, reads its own page: it has no shortcut.
        ArrayList<Integer> counts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.fragment_homepage_shortcuts) != null)
                counts.add(((ViewGroup) pager.getChildAt(i).findViewById(R.id.fragment_homepage_shortcuts)).getChildCount());
        Collections.sort(counts);
        assertEquals(Arrays.asList(0, 5), counts);
        // The Welcome page's category shortcut opens the catalogue on its category.
        sofas.performClick();
        Intent catalogue = nextStarted(home);
        assertEquals(CatalogActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("Sofas", ((CatalogItem) catalogue.getSerializableExtra("CATALOG_ITEM_KEY")).getCategory().getName());
        // Welcome comes before Summer (at the same position).
        View first = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).requireView();
        assertSame(welcome, first.findViewById(R.id.fragment_homepage_shortcuts));
        // Its photo, the server's welcome.png, is loaded into it.
        ImageView photo = first.findViewById(R.id.fragment_homepage_photo);
        ProjectsActivityTest.waitFor(() -> photo.getDrawable() != null);
        // A shortcut without a photo shows none.
        assertEquals(View.GONE, welcome.getChildAt(0).findViewById(R.id.item_homepage_shortcut_photo).getVisibility());
        // Nor a subtitle without one.
        assertEquals(View.GONE, welcome.getChildAt(0).findViewById(R.id.item_homepage_shortcut_subtitle).getVisibility());
        // The shortcuts share the row's whole width (less their 8dp margins), each title 200dp wide.
        assertEquals(welcome.getWidth() - 8, welcome.getChildAt(4).getRight(), 2);
        assertEquals(200, welcome.getChildAt(0).findViewById(R.id.item_homepage_shortcut_title).getWidth());
    }

    @Test
    public void wrongCredentialsAreRefused() throws Exception {
        SplashScreenActivity activity = logIn("demo", "guess");
        assertEquals("Wrong login or password", message(activity));
        // In red.
        assertEquals(activity.getColor(R.color.red_800), activity.getViews().getMessageText().getCurrentTextColor());
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
        // No sync, no full download: it is still to do.
        assertTrue(AppPreferences.INSTANCE.getBoolean(activity, "FULL_DOWNLOAD"));
        assertFormShown(activity);
        // Refused again before the screen drew a frame of its fades (the server out of reach fails at once): the form comes back all the same.
        backOffice.server().stop();
        tapLogin(activity, "demo", "demo123");
        Thread.sleep(500);
        waitWhileDownloading(activity);
        assertFormShown(activity);
        // The credentials can be typed again.
        backOffice.server().start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, backOffice.server().baseUrl());
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, logIn(activity, "demo", "demo123").getViewModel().getState());
    }

    @Test
    public void theFirstDownloadStoresTheCataloguesTheUserReaches() throws Exception {
        // anna reaches catalogue 1 only.
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, logIn("anna", "anna456").getViewModel().getState());
        assertEquals("Nordhus living", DataLayer.Companion.catalogs().find(1L).getName());
        assertNull(DataLayer.Companion.catalogs().find(2L));
        // The login's full download stored no other catalogue: an offline start reads the same ones back.
        new CatalogSync(DataStore.Companion.tables()).loadCatalogs();
        assertEquals("Nordhus living", DataLayer.Companion.catalogs().find(1L).getName());
        assertNull(DataLayer.Companion.catalogs().find(2L));
        assertEquals("OSLO", DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet().furniture().reference());
        // Its datasheet flag (catalogs.json display_datasheet) is kept: the 3D view offers the datasheet button.
        assertTrue(DataLayer.Companion.catalogs().find(1L).datasheet());
    }

    /** The settings' Download all starts offline; Offline, while its full download's list of files is on its way, opens the home page, and nothing more is requested or stored: the download is left to do. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void offlineOpensTheHomePageAndStopsTheFullDownload() throws Exception {
        HomeActivity home = com.talrerel.osmose.android.activities.HomeActivityTest.logInToHome();
        AppPreferences.INSTANCE.setBoolean(home, "FULL_DOWNLOAD", true);
        SplashScreenActivity splash = com.talrerel.osmose.android.activities.SettingsActivityTest.confirmedSplash(Robolectric.buildActivity(
                com.talrerel.osmose.android.activities.SettingsActivity.class, com.talrerel.osmose.android.activities.HomeActivityTest.tapMenuEntry(home, "Settings")).setup().get(), "Download all");
        SplashScreenActivity.SplashScreenViews views = splash.getViews();
        backOffice.server().hold("jsons.json");
        views.getLoginButton().performClick();
        ProjectsActivityTest.waitFor(() -> splash.getDownloadManager().canPause(splash));
        assertTrue(views.getOfflineButton().isShown());
        views.getOfflineButton().performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPreferences.INSTANCE.getBoolean(splash, "FULL_DOWNLOAD"));
        // A furniture renamed on the server after the tap, the held file answered, stays as stored.
        backOffice.server().change("furnitures", 2L, "family", "BERGEN 2");
        backOffice.server().release();
        Thread.sleep(1500);
        assertEquals("BERGEN", DataLayer.Companion.catalog().loadByIds(Collections.singletonList(2L)).blockingFirst().family());
    }

    @Test
    public void aServerOutOfReachIsReported() throws Exception {
        backOffice.server().stop();
        SplashScreenActivity activity = logIn("demo", "demo123");
        assertEquals("The server cannot be reached", message(activity));
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
    }

    @Test
    public void anAnswerThatIsNotJsonIsReported() throws Exception {
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbled.start();
        try {
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, "http://127.0.0.1:" + garbled.getAddress().getPort() + "/");
            SplashScreenActivity activity = logIn("demo", "demo123");
            assertEquals("Something went wrong, try again", message(activity));
            assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
        } finally {
            garbled.stop(0);
        }
    }

    /** An answer cut off once, on the sync's furnitures, is asked again: the login goes on to the home page. */
    @Test
    public void anAnswerCutOffOnceIsAskedAgain() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean cut = new java.util.concurrent.atomic.AtomicBoolean();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString().substring(1);
            java.net.HttpURLConnection server = (java.net.HttpURLConnection) new java.net.URL(backOffice.server().baseUrl() + path).openConnection();
            server.setRequestMethod(exchange.getRequestMethod());
            exchange.getRequestHeaders().forEach((name, values) -> server.setRequestProperty(name, values.get(0)));
            byte[] sent = exchange.getRequestBody().readAllBytes();
            if (sent.length > 0) {
                server.setDoOutput(true);
                server.getOutputStream().write(sent);
            }
            byte[] body = (server.getResponseCode() < 400 ? server.getInputStream() : server.getErrorStream()).readAllBytes();
            boolean cutOff = path.startsWith("furnitures") && cut.compareAndSet(false, true);
            exchange.sendResponseHeaders(server.getResponseCode(), body.length);
            exchange.getResponseBody().write(body, 0, cutOff ? body.length / 2 : body.length);
            exchange.close();
        });
        proxy.start();
        try {
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
            SplashScreenActivity activity = logIn("demo", "demo123");
            assertTrue(cut.get());
            assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, activity.getViewModel().getState());
        } finally {
            proxy.stop(0);
        }
    }
}
