package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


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

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    private static RecordingAnalyticsSink sink() {
        return (RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate();
    }

    @Test
    public void aHomeShortcutTapReachesTheSinkWithItsCategory() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(SplashScreenActivityTest.logIn(splash, "demo", "demo123")).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View shortcut = SplashScreenActivityTest.homeShortcut(home, "Sofas");
        sink().getEvents().clear();
        shortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One display of the category, with the category itself (not a second one for the shortcut).
        ProjectsActivityTest.waitFor(() -> sink().getEvents().stream().anyMatch(e -> e.getParameters().containsKey("category_name")));
        assertEquals(1, sink().getEvents().size());
        RecordingAnalyticsSink.Event event = sink().getEvents().get(0);
        assertEquals(AnalyticsSink.ActionName.DISPLAY_CATEGORY.getAnalyticsKey(), event.getParameters().get("action"));
        assertEquals(AnalyticsSink.EventType.TALREREL_ACTION.getEvent(), event.getName());
        assertEquals(AnalyticsSink.EventSource.APPLICATION.getAnalyticsKey(), event.getParameters().get("category"));
        assertEquals("Sofas", event.getParameters().get(AnalyticsSink.ActionParameter.CATEGORY_NAME.getActionTextId()));
        assertEquals("SOFAS", event.getParameters().get(AnalyticsSink.ActionParameter.CATEGORY_REF.getActionTextId()));
        assertEquals("2", event.getParameters().get(AnalyticsSink.ActionParameter.CATEGORY_ID.getActionTextId()));
        assertEquals("demo", event.getParameters().get(AnalyticsSink.ActionParameter.USER_ID.getActionTextId()));
        assertEquals("demo", sink().getUserId());
    }

    @Test
    public void withoutASinkEventsAreDroppedAndWithOneTheirParametersAreCutTo100Characters() {
        Analytics.AnalyticsDispatcher dispatcher = new Analytics.AnalyticsDispatcher();
        AnalyticsSink.AnalyticsEvent event = EventDataKt.build(AnalyticsSink.AnalyticsEvent.Companion, e -> {
            EventDataKt.setLabel(e, "x".repeat(100) + "y".repeat(50));
            return kotlin.Unit.INSTANCE;
        });
        dispatcher.sendEvent(event);
        RecordingAnalyticsSink sink = new RecordingAnalyticsSink();
        dispatcher.setDelegate(sink);
        dispatcher.sendEvent(event);
        assertEquals(1, sink.getEvents().size());
        assertEquals("x".repeat(100), sink.getEvents().get(0).getParameters().get("label"));
        assertTrue(sink.getEvents().get(0).getName().length() > 0);
    }
}
