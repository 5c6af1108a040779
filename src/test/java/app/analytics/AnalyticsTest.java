/*
 * Each test drives the app through Robolectric, logging in on the splash screen against the stub
 * back office of the rule and building the home screen from the intent the log-in starts. It
 * clears the recorded events just before the action under test, so that only that action's events
 * are counted, and then waits for them because they arrive asynchronously. The last test builds
 * its own dispatcher instead of using the application's, to check that an event sent with no
 * delegate is dropped and that a long parameter is cut.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import app.download.DisposableRegistry;
import app.download.ProjectRequests;
import app.project.ConfigurationSession;

import com.talrerel.osmose.android.activities.HomeActivity;
import com.talrerel.osmose.android.activities.ProjectsActivityTest;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.analytics.RecordingAnalyticsSink;

/** The screens' analytics events reach the sink the application attaches at start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Rule shared with the splash screen tests; it wraps each test with the back-office server the
     * log-in below reaches.
     */
    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    /**
     * The cast holds only while the dispatcher's delegate is a RecordingAnalyticsSink; any other
     * delegate fails the test with a ClassCastException.
     */
    private static RecordingAnalyticsSink sink() {
        return (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
    }

    @Test
    public void aHomeShortcutTapReachesTheSinkWithItsCategory() throws Exception {
        // setup() runs the activity through create, start and resume, so the splash screen is
        // ready for the log-in.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(SplashScreenActivityTest.logIn(splash, "demo", "demo123")).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View shortcut = SplashScreenActivityTest.homeShortcut(home, "Sofas");
        // Clearing here drops the events of the log-in and of the home screen's display, so the
        // count below measures the tap alone.
        sink().getEvents().clear();
        shortcut.performClick();
        // Runs the main looper's pending tasks, which the click posts.
        shadowOf(Looper.getMainLooper()).idle();

        // One display of the category, with the category itself (not a second one for the shortcut).
        ProjectsActivityTest.waitFor(() -> sink().getEvents().stream().anyMatch(e -> e.getParameters().containsKey("category_name")));
        // The wait ends at the first matching event, so this checks that no other event arrived
        // along with it.
        assertEquals(1, sink().getEvents().size());
        RecordingAnalyticsSink.Event event = sink().getEvents().get(0);
        assertEquals(AnalyticsSink.ActionName.DISPLAY_CATEGORY.getAnalyticsKey(), event.getParameters().get("action"));
        assertEquals(AnalyticsSink.EventType.TALREREL_ACTION.getEvent(), event.getName());
        assertEquals(AnalyticsSink.EventSource.APPLICATION.getAnalyticsKey(), event.getParameters().get("category"));
        assertEquals("Sofas", event.getParameters().get(AnalyticsSink.ActionParameter.CATEGORY_NAME.getActionTextId()));
        assertEquals("SOFAS", event.getParameters().get(AnalyticsSink.ActionParameter.CATEGORY_REF.getActionTextId()));
        // Parameters are compared as strings, even the numeric category id.
        assertEquals("2", event.getParameters().get(AnalyticsSink.ActionParameter.CATEGORY_ID.getActionTextId()));
        assertEquals("demo", event.getParameters().get(AnalyticsSink.ActionParameter.USER_ID.getActionTextId()));
        // The log-in also gave the sink the user id, apart from the events' parameters.
        assertEquals("demo", sink().getUserId());
    }

    /**
     * A furniture shown in the 3D viewer for over three seconds is timed when another one replaces it:
     * a timing event with its duration, then a product event, both with the furniture's fields.
     */
    @Test
    public void aFurnitureShownOverThreeSecondsInTheViewerIsTimedOnceAnotherReplacesIt() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(SplashScreenActivityTest.logIn(splash, "demo", "demo123")).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        SplashScreenActivityTest.homeShortcut(home, "Oslo sofa").performClick();
        // The sofa is loaded once its 3D screen is asked for.
        assertNotNull(SplashScreenActivityTest.nextStarted(home));
        // The timing reads the wall clock, which Robolectric leaves running for the app's classes.
        Thread.sleep(3100);
        // Cleared after the sleep so that only the events of the replacement are counted.
        sink().getEvents().clear();
        // Loading furniture 3 replaces the sofa; a failed load is only printed, so the wait below
        // fails instead.
        ProjectRequests.loadFurniture(new DisposableRegistry(), 3L, null,
                ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG, Throwable::printStackTrace);

        ProjectsActivityTest.waitFor(() -> sink().getEvents().size() >= 2);
        // The timing event comes before the product event.
        RecordingAnalyticsSink.Event timing = sink().getEvents().get(0), product = sink().getEvents().get(1);
        assertEquals(AnalyticsSink.ItemKey.MODE_360.getAnalyticsKey(), timing.getParameters().get("variable"));
        // Above 3000 ms because of the 3100 ms sleep before the replacement.
        assertTrue(timing.getCounters().get("value") > 3000);
        assertEquals(AnalyticsSink.ItemKey.MODE_360.getAnalyticsKey(), product.getParameters().get("action"));
        // Both events carry the replaced sofa's reference, not that of the furniture that took its
        // place.
        for (RecordingAnalyticsSink.Event event : sink().getEvents()) {
            assertEquals(AnalyticsSink.EventSource.PRODUCT.getAnalyticsKey(), event.getParameters().get("category"));
            assertEquals("OSLO", event.getParameters().get(AnalyticsSink.ActionParameter.PRODUCT_REF.getActionTextId()));
        }
        // The Malmo corner sofa shown in its place is timed from now on, and reported only once it leaves too.
        assertEquals(2, sink().getEvents().size());
    }

    @Test
    public void withoutASinkEventsAreDroppedAndWithOneTheirParametersAreCutTo100Characters() {
        // A fresh dispatcher with no delegate yet.
        Analytics.AnalyticsDispatcher dispatcher = new Analytics.AnalyticsDispatcher();
        AnalyticsSink.AnalyticsEvent event = EventDataKt.build(AnalyticsSink.AnalyticsEvent.Companion, e -> {
            // A label of 150 characters: 100 x's followed by 50 y's.
            EventDataKt.setLabel(e, "x".repeat(100) + "y".repeat(50));
            return kotlin.Unit.INSTANCE;
        });
        // Sent with no delegate: the single event the sink gets below shows it was dropped, not
        // queued.
        dispatcher.sendEvent(event);
        RecordingAnalyticsSink sink = new RecordingAnalyticsSink();
        dispatcher.setDelegate(sink);
        dispatcher.sendEvent(event);
        assertEquals(1, sink.getEvents().size());
        // Only the first 100 characters remain, so every y is cut off.
        assertEquals("x".repeat(100), sink.getEvents().get(0).getParameters().get("label"));
        assertTrue(sink.getEvents().get(0).getName().length() > 0);
    }
}
