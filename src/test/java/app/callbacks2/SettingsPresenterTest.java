package app.callbacks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import app.home.contract.NavigationController.NavigationItem;
import app.preferences.AppPreferences;
import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.SettingsItem;
import settings.SpinnerItem;
import stubs.backoffice.BackOfficeServer;

/**
 * Issue 5, settings: a setting changed through the settings list is kept and shown again by a
 * fresh list. No screen of the app opens the settings yet (no activity creates a SettingsPresenter),
 * so the presenter is made and bound the way ControllerHostActivity.getController makes a controller.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPresenterTest {

    private BackOfficeServer server;

    @Before
    public void startServerAndService() throws Exception {
        server = SplashScreenActivityTest.startServerAndBindCacheService();
    }

    @After
    public void stopServer() {
        SplashScreenActivityTest.stopServer(server);
    }

    /** Logs in on the splash screen and opens the home screen it starts after the download. */
    private Intent logInAndGetHome() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return shadowOf(SplashScreenActivityTest.logIn(splash, "demo", "demo123")).getNextStartedActivity();
    }

    /** A settings list as its screen gets it: created, bound to the activity, restored, reset. */
    private static SettingsPresenter openSettings(HomeActivity home) {
        SettingsPresenter presenter = new SettingsPresenter(NavigationItem.SETTINGS_IN_ACTIVITY);
        presenter.bindActivity(home);
        presenter.onRestoreState(null);
        presenter.onStart();
        presenter.reset();
        return presenter;
    }

    private static SpinnerItem renderingQuality(SettingsPresenter presenter) {
        for (SettingsItem item : presenter.getItems()) {
            if (item instanceof SpinnerItem && "Rendering quality".equals(((SpinnerItem) item).getLabel())) {
                return (SpinnerItem) item;
            }
        }
        return null;
    }

    @Test
    public void aChangedSettingIsKeptAndShownByAFreshList() throws Exception {
        Intent next = logInAndGetHome();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        SpinnerItem quality = renderingQuality(openSettings(home));
        assertNotNull("the settings list has a rendering quality item", quality);
        assertEquals(0, quality.getSelectedItemPosition());
        assertEquals("Low", quality.getAdapter().getItem(0).toString());

        // The user picks "High" in the item's drop-down list.
        Spinner spinner = new Spinner(home);
        spinner.setAdapter(quality.getAdapter());
        quality.getSelectionListener().onItemSelected(spinner, spinner, 2, 2L);
        assertEquals(2, AppPreferences.INSTANCE.getInt(home, "RENDERER_QUALITY"));

        // After a restart: a new home screen and a new settings list show the kept value.
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        SpinnerItem shown = renderingQuality(openSettings(restarted));
        assertNotNull(shown);
        assertEquals(2, shown.getSelectedItemPosition());
        assertEquals("High", shown.getAdapter().getItem(shown.getSelectedItemPosition()).toString());
    }
}
