package com.talrerel.osmose.android.activities.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    @Test
    public void launchShowsTheLoginScreen() {
        SplashScreenActivity.SplashScreenViews views = launch().getViews();
        assertTrue(views.getUsernameField().isShown());
        assertTrue(views.getPasswordField().isShown());
        assertTrue(views.getLoginButton().isShown());
        assertEquals("Log in with your account", views.getMessageText().getText().toString());
    }

    @Test
    public void loginWithAnEmptyFieldIsRefused() {
        SplashScreenActivity activity = launch();
        activity.getViews().getUsernameField().setText("seller");
        activity.getViews().getLoginButton().performClick();
        assertEquals("Enter your login and password", activity.getViews().getMessageText().getText().toString());
        assertEquals(SplashScreenActivity.SplashscreenState.WAITING_CREDENTIALS, activity.getViewModel().getState());
    }

    @Test
    public void loginWithCredentialsKeepsThemAndStartsTheDownload() {
        SplashScreenActivity activity = launch();
        activity.getViews().getUsernameField().setText("seller");
        activity.getViews().getPasswordField().setText("secret");
        activity.getViews().getLoginButton().performClick();
        assertEquals("seller", AppPreferences.INSTANCE.getUsername());
        assertEquals(SplashScreenActivity.SplashscreenState.DOWNLOADING, activity.getViewModel().getState());
        assertTrue(AppPreferences.INSTANCE.getBoolean(activity, "FULL_DOWNLOAD"));
    }
}
