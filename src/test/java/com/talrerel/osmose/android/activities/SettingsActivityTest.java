package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.net.Uri;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.controller.AppController;
import app.controller.actions.ToolboxState;
import app.controller.AppImplementation;
import app.display.DisplayPrefs;
import app.preferences.AppPreferences;
import configurator.ConfiguratorController;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.android.util.views.DecimalEditText;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.HomePage;
import data.DataLayer;
import database.DataStore;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;

/** Issue 5, settings: the settings screen the menu opens shows each item's value and keeps a change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /** The settings screen, opened from the home screen's menu. */
    static ActivityController<SettingsActivity> openSettings() throws InterruptedException {
        Intent opened = HomeActivityTest.tapMenuEntry(HomeActivityTest.logInToHome(), "Settings");
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", settings.get().getSupportActionBar().getTitle().toString());
        return settings;
    }

    /** The row of the settings list labelled label, scrolled into view; null when the list has none. */
    static View row(SettingsActivity settings, String label) {
        RecyclerView list = settings.findViewById(R.id.fragment_settings_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                ArrayList<View> found = new ArrayList<>();
                list.getChildAt(c).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) return list.getChildAt(c);
            }
        }
        return null;
    }

    @Test
    public void aSettingChangedOnTheSettingsScreenIsKeptAfterARestart() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        TextView lastUpdate = row(settings.get(), "Last catalogue update").findViewById(R.id.item_settings_text);
        assertNotEquals("the download's date is shown", "-", lastUpdate.getText().toString());
        // The back office's version names an introducing video (video_url): its row's button plays it.
        assertEquals("Replay", ((TextView) row(settings.get(), "Introducing video").findViewById(R.id.item_settings_button1)).getText().toString());
        row(settings.get(), "Introducing video").findViewById(R.id.item_settings_button1).performClick();
        Intent video = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(backOffice.server().baseUrl() + "files/videos/oslo.mp4", video.getStringExtra("VIDEO_URL"));
        // The video goes on when the tablet turns: its screen and player are kept, not created anew.
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, video).setup();
        VideoActivity playing = player.get();
        Configuration turned = new Configuration(playing.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        player.configurationChange(turned);
        assertSame(playing, player.get());
        // Its player plays that address while the screen is in front, and is released with it.
        java.lang.reflect.Field field = VideoActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer exo = (ExoPlayer) field.get(playing);
        assertEquals(Uri.parse(video.getStringExtra("VIDEO_URL")), exo.getCurrentMediaItem().localConfiguration.uri);
        assertNotEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
        player.pause().stop();
        assertFalse(exo.getPlayWhenReady());
        player.destroy();
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        View quality = row(settings.get(), "Rendering quality");
        assertNotNull("the settings screen shows the rendering quality", quality);
        Spinner spinner = quality.findViewById(R.id.item_settings_spinner);
        assertEquals("Low", ((TextView) spinner.getSelectedView()).getText().toString());

        // The user picks "High" in the drop-down list.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppPreferences.INSTANCE.getInt(settings.get(), "RENDERER_QUALITY"));
        // And AR as the 3D views' mode (listed only where the tablet has AR).
        Spinner mode = row(settings.get(), "Visualization mode").findViewById(R.id.item_settings_spinner);
        assertEquals("3D", ((TextView) mode.getSelectedView()).getText().toString());
        mode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Mode3d.AR, DisplayPrefs.INSTANCE.getMode3d(settings.get()));

        // And the help off, by a tap on its label.
        row(settings.get(), "Help").findViewById(R.id.item_settings_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen made again (as after a restart) shows the kept value.
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The help stays off, and the camera's sensibility is read from its own key, not the quality's.
        assertFalse(((SwitchCompat) row(settings.get(), "Help").findViewById(R.id.item_settings_switch)).isChecked());
        assertEquals("Low", ((TextView) ((Spinner) row(settings.get(), "Camera sensibility").findViewById(R.id.item_settings_spinner)).getSelectedView()).getText().toString());
        Spinner shown = row(settings.get(), "Rendering quality").findViewById(R.id.item_settings_spinner);
        assertEquals(2, shown.getSelectedItemPosition());
        assertEquals("High", ((TextView) shown.getSelectedView()).getText().toString());
        Spinner shownMode = row(settings.get(), "Visualization mode").findViewById(R.id.item_settings_spinner);
        assertEquals("Augmented reality", ((TextView) shownMode.getSelectedView()).getText().toString());
    }

    /** The drop-down list of the row labelled label. */
    private static Spinner spinner(SettingsActivity settings, String label) {
        return row(settings, label).findViewById(R.id.item_settings_spinner);
    }

    /** After a Visualization mode pick, each list shows what is stored, the ones picked before too. */
    @Test
    public void eachListShowsTheStoredValueAfterAModePick() throws Exception {
        SettingsActivity settings = openSettings().get();
        spinner(settings, "Rendering quality").setSelection(2);
        spinner(settings, "Camera sensibility").setSelection(1);
        spinner(settings, "Visualization mode").setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("High", ((TextView) spinner(settings, "Rendering quality").getSelectedView()).getText().toString());
        assertEquals("Medium", ((TextView) spinner(settings, "Camera sensibility").getSelectedView()).getText().toString());
        assertEquals("Augmented reality", ((TextView) spinner(settings, "Visualization mode").getSelectedView()).getText().toString());
    }

    /** Taps the button of the row labelled label, confirms its dialog and makes the splash screen it opens. */
    public static SplashScreenActivity confirmedSplash(SettingsActivity settings, String label) {
        row(settings, label).findViewById(R.id.item_settings_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog asks what the row's button says.
        assertEquals(label, ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Log out forgets the stored account: the splash screen it opens asks for a login again. */
    @Test
    public void logOutForgetsTheStoredAccount() throws Exception {
        SettingsActivity settings = openSettings().get();
        // The account's row names the stored login.
        assertEquals("demo", ((TextView) row(settings, "E-mail").findViewById(R.id.item_settings_text)).getText().toString());
        SplashScreenActivity splash = confirmedSplash(settings, "Log out");
        // The settings close; the splash screen starts a task of its own, without the screens under it.
        assertTrue(settings.isFinishing());
        assertTrue((splash.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, splash.getViewModel().getState());
        assertEquals(null, AppPreferences.INSTANCE.getUsername());
        assertEquals(null, AppPreferences.INSTANCE.getPassword());
        // Another account logs in there: the server answers it with its own catalogues only.
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, SplashScreenActivityTest.logIn(splash, "anna", "anna456").getViewModel().getState());
        assertNotNull(DataLayer.Companion.catalogs().find(1L));
        assertNull(DataLayer.Companion.catalogs().find(2L));
        // Downloaded whole, not as the differences since demo's download: her trend and her one home page, none of catalogue 2's products (the Lund chair).
        HomeActivity anna = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(2, SplashScreenActivityTest.homePager(anna).getAdapter().getCount());
        assertTrue(DataLayer.Companion.catalog().loadByIds(java.util.Collections.singletonList(4L)).toList().blockingGet().isEmpty());
        // Nor catalogue 2's category (Garden, which a shortcut of reference GARDEN would open) or its language link.
        org.junit.Assert.assertThrows(java.util.NoSuchElementException.class, () -> CatalogItem.Companion.openCategoryByReference(
                anna, "GARDEN", CatalogItem.Source.HOME_SHORTCUT).blockingGet());
        try (database.records.TypedCursor links = DataStore.Companion.tables().getDatabase().query(
                "SELECT _id FROM catalog_lang_links WHERE catalog_id = 2", database.records.TypedCursor.ColumnType.LONG)) {
            assertFalse(links.moveToNext());
        }
    }

    @Test
    public void theCatalogueUpdateDownloadsTheServersChangeWithoutANewLogin() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        // A catalogue last updated long ago shows that date; the update replaces it.
        AppPreferences.INSTANCE.setLastCacheUpdate("2020-01-02 03:04:05");
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) row(settings.get(), "Last catalogue update").findViewById(R.id.item_settings_text)).getText().toString();
        assertEquals("Thu 02 Jan 2020, 03:04", shown);
        backOffice.server().remove("furnitures", 2L);
        backOffice.server().remove("homepages", 2L);
        // The splash screen in force-update mode downloads with the stored account: nothing is typed.
        SplashScreenActivity splash = confirmedSplash(settings.get(), "Update the catalogue");
        for (int i = 0; i < 3000 && splash.getViewModel().getState() != SplashScreenActivity.SplashscreenState.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        for (Furniture furniture : DataLayer.Companion.catalog().all().toList().blockingGet()) {
            assertNotEquals("Bergen armchair", furniture.name());
        }
        for (HomePage page : DataLayer.Companion.instance().getHomePages().all()) assertNotEquals("Summer", page.name());
        assertNotEquals("2020-01-02 03:04:05", AppPreferences.INSTANCE.getPreferences().getString("LAST_CACHE_UPDATE", null));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aFullDownloadStillToDoFetchesTheWholeCatalogue() throws Exception {
        HomeActivity home = HomeActivityTest.logInToHome();
        // A full download still to do (as a paused one leaves it), and a store that lacks the furnitures.
        AppPreferences.INSTANCE.setBoolean(home, "FULL_DOWNLOAD", true);
        DataStore.Companion.tables().getDatabase().execSQL("DELETE FROM furnitures");
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, HomeActivityTest.tapMenuEntry(home, "Settings")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View downloadAll = row(settings.get(), "Download all");
        assertNotNull("a tablet keeping the catalogue offers the download", downloadAll);
        assertTrue(downloadAll.findViewById(R.id.item_settings_button1).isEnabled());
        assertEquals("Connection required", ((TextView) downloadAll.findViewById(R.id.item_settings_label)).getText().toString());
        downloadAll.findViewById(R.id.item_settings_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The splash screen shows the stored account; its login starts the offline start and the full download.
        SplashScreenActivity splash = Robolectric.buildActivity(
                SplashScreenActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertEquals(SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE, splash.getViewModel().getDownloadMode());
        assertEquals("demo", splash.getViews().getUsernameField().getText().toString());
        assertTrue(splash.getViews().getLoginButton().isEnabled());
        splash.getViews().getLoginButton().performClick();
        // The offline start cannot be cancelled.
        assertFalse(splash.getViews().getCancelButton().isEnabled());
        for (int i = 0; i < 3000 && splash.getViewModel().getState() != SplashScreenActivity.SplashscreenState.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SplashScreenActivity.SplashscreenState.FINISHED, splash.getViewModel().getState());
        assertFalse(AppPreferences.INSTANCE.getBoolean(splash, "FULL_DOWNLOAD"));
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the download done, its button rests", row(settings.get(), "Download all").findViewById(R.id.item_settings_button1).isEnabled());
        // Its note says so, in green.
        TextView note = row(settings.get(), "Download all").findViewById(R.id.item_settings_label);
        assertEquals("Usable without connection", note.getText().toString());
        assertEquals(androidx.core.content.ContextCompat.getColor(settings.get(), R.color.light_green_700), note.getCurrentTextColor());
        assertEquals("Oslo sofa", DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet().furniture().name());
    }

    /** Types password in the shown password dialog and presses its validate button. */
    private static AlertDialog typePassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.dialog_password_field);
        field.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void storeModeAsksThePasswordAndThenLocksTheSettings() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        SwitchCompat storeMode = row(settings.get(), "Store mode").findViewById(R.id.item_settings_switch);
        assertFalse(storeMode.isChecked());

        // Turning store mode on asks the password: a wrong one is refused, the login's is accepted.
        storeMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = typePassword("guess");
        assertTrue(dialog.isShowing());
        assertEquals("Wrong password", ((EditText) dialog.findViewById(R.id.dialog_password_field)).getError().toString());
        assertFalse(AppPreferences.INSTANCE.getBoolean(settings.get(), "STORE_MODE"));
        assertFalse(typePassword("demo123").isShowing());
        assertTrue(AppPreferences.INSTANCE.getBoolean(settings.get(), "STORE_MODE"));
        // Half a second later the app starts again (at the splash screen): the settings close.
        ProjectsActivityTest.waitFor(() -> settings.get().isFinishing());

        // In store mode the settings screen opens locked: no items until the password is given.
        ActivityController<SettingsActivity> locked = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = locked.get().findViewById(R.id.fragment_settings_list);
        assertEquals(0, list.getAdapter().getItemCount());
        typePassword("demo123");
        assertNotNull(row(locked.get(), "Rendering quality"));
        // Turning it off needs no password.
        row(locked.get(), "Store mode").findViewById(R.id.item_settings_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.INSTANCE.getBoolean(locked.get(), "STORE_MODE"));
    }

    @Test
    public void cancellingThePasswordLeavesStoreModeOff() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        SwitchCompat storeMode = row(settings.get(), "Store mode").findViewById(R.id.item_settings_switch);
        storeMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves the password asked: only its cancel button takes the switch back.
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Store mode", ((TextView) password.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        password.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(password.isShowing());
        password.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.INSTANCE.getBoolean(settings.get(), "STORE_MODE"));
        storeMode = row(settings.get(), "Store mode").findViewById(R.id.item_settings_switch);
        assertFalse("the switch shows store mode off again", storeMode.isChecked());
    }

    @Test
    public void cancellingTheUnlockPasswordLeavesTheSettings() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        AppPreferences.INSTANCE.putBoolean(settings.get(), "STORE_MODE", true);
        ActivityController<SettingsActivity> locked = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves the unlock asked (the list behind it is empty).
        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        unlock.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlock.isShowing());
        unlock.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked.get().isFinishing());
    }

    /**
     * The rendering sliders (shown as the back office's version asks) act on the configurator: a
     * luminosity step draws the configuration again with its screen's toolbox (RefreshAction), a
     * contrast step takes its selection afresh (RefreshSelectionAction: no toolbox open).
     */
    @Test
    public void theRenderingSlidersRefreshTheConfigurator() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
        configurator.getConfigurationController().setToolbox(ToolboxState.Mode.CONFIGURATION);
        configurator.getToolbox().setMode(ToolboxState.Mode.NO_TOOLBOX);

        row(settings.get(), "luminosity").findViewById(R.id.item_settings_next).performClick();
        assertTrue(configurator.getToolbox().isVisible());
        // Two steps back from 0.01: the handle stands at -0.01, 29 steps above the minimum -0.3.
        row(settings.get(), "luminosity").findViewById(R.id.item_settings_previous).performClick();
        row(settings.get(), "luminosity").findViewById(R.id.item_settings_previous).performClick();
        SeekBar luminosity = row(settings.get(), "luminosity").findViewById(R.id.item_settings_slider);
        assertEquals(29, luminosity.getProgress());
        // The user drags the handle 40 steps above the minimum: -0.3 + 40 * 0.01 is stored.
        shadowOf(luminosity).getOnSeekBarChangeListener().onProgressChanged(luminosity, 40, true);
        assertEquals(0.1f, AppPreferences.INSTANCE.getFloat(settings.get(), "LUMINOSITY_VALUE"), 1e-6f);

        row(settings.get(), "contrast").findViewById(R.id.item_settings_next).performClick();
        assertEquals(ToolboxState.Mode.NO_TOOLBOX, configurator.getConfigurationController().currentToolbox());
        // The renderer's settings (what each frame's image adjustment reads) follow the slider.
        AppImplementation rendering = AppController.Companion.getAppImplementation();
        row(settings.get(), "saturation").findViewById(R.id.item_settings_next).performClick();
        assertEquals(1.01f, rendering.getZoom(), 1e-4f);
        // Its handle stands 101 steps above its minimum, 0.
        assertEquals(101, ((SeekBar) row(settings.get(), "saturation").findViewById(R.id.item_settings_slider)).getProgress());

        // The default rendering puts the sliders back (contrast and saturation 1: the image as drawn);
        // the antialiasing switch keeps what it shows.
        row(settings.get(), "Antialiasing").findViewById(R.id.item_settings_switch).performClick();
        assertTrue(rendering.isSettingEnabled(AppImplementation.FeatureFlag.ENABLE_ANTIALIAS));
        row(settings.get(), "Default rendering").findViewById(R.id.item_settings_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, rendering.getAspectRatio(), 0f);
        assertEquals(1f, rendering.getZoom(), 0f);
        // The luminosity slider shows its default again.
        assertEquals("0.00", ((TextView) row(settings.get(), "luminosity").findViewById(R.id.item_settings_text)).getText().toString());
        assertEquals(((android.widget.CompoundButton) row(settings.get(), "Antialiasing").findViewById(R.id.item_settings_switch)).isChecked(),
                app.preferences.AppPreferences.INSTANCE.getBoolean(settings.get(), "ANTIALIAS_ACTIVATION"));
    }

    @Test
    public void aNumberSettingRefusesAValueOutsideItsLimits() throws Exception {
        ModelConfiguration.isScreenshotGenerator = true;
        try {
            ActivityController<SettingsActivity> settings = openSettings();
            DecimalEditText angle = row(settings.get(), "Horizontal view angle").findViewById(R.id.item_settings_decimal);
            assertEquals("0", angle.getText().toString());

            angle.setText("400");
            assertEquals("0 \u2013 360", angle.getError().toString());
            assertEquals(0, AppPreferences.INSTANCE.getInt(settings.get(), "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL"));

            angle.setText("90");
            assertNull(angle.getError());
            assertEquals(90, AppPreferences.INSTANCE.getInt(settings.get(), "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL"));

            // A composition holds 1 to 99 furnitures: 0 is refused.
            DecimalEditText most = row(settings.get(), "Maximum furnitures in a composition").findViewById(R.id.item_settings_decimal);
            most.setText("0");
            assertEquals("1 \u2013 99", most.getError().toString());
        } finally {
            ModelConfiguration.isScreenshotGenerator = false;
        }
    }

    /**
     * A setting changed (the screenshots' transparent background) copies the app's settings again:
     * AR follows the stored 3D modes, the screenshot generator and the configurator's buttons their build settings.
     */
    @Test
    public void aChangedSettingCopiesTheSettingsAgain() throws Exception {
        ModelConfiguration.isScreenshotGenerator = true;
        ModelConfiguration.isConfiguratorBookmarksEnabled = false;
        ActivityController<SettingsActivity> settings = openSettings();
        row(settings.get(), "Transparent background").findViewById(R.id.item_settings_switch).performClick();
        assertTrue(AppPreferences.INSTANCE.getBoolean(settings.get(), "SCREENSHOTATOR_OUTPUT_TRANSPARENT"));
        assertTrue(ModelConfiguration.isARAvailable);
        assertFalse(ModelConfiguration.isScreenshotGenerator);
        assertTrue(ModelConfiguration.isConfiguratorBookmarksEnabled);
    }

    @Test
    public void aPickedLicenceShowsItsText() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        row(settings.get(), "Guava").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Apache License"));
        assertEquals("Guava", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Glide's is its own (BSD) licence.
        dialog.dismiss();
        row(settings.get(), "Glide").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Redistribution and use in source and binary forms"));
        // The version row tells the catalogue's cached JSON mode.
        assertEquals("11343-cached", ((TextView) row(settings.get(), "Software version").findViewById(R.id.item_settings_text)).getText().toString());
    }
}
