package tutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.controller.AppController;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.android.activities.ProjectsActivityTest;
import configurator.ConfiguratorController;
import data.DataLayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The white page edition's buttons over the configurator's white page draft. */
@RunWith(RobolectricTestRunner.class)
public class WhitepageClickListenersTest {

    /** A retaken photo drops the draft's and goes back to the camera: finalizing then makes no capture, the next photo's does. */
    @Test
    public void aRetakenPhotoLeavesNoCaptureToFinalize() throws InterruptedException {
        ConfiguratorController controller = (ConfiguratorController) AppController.Companion.getAssetLoader();
        Project project = controller.getDataStore().getProject();
        View button = new View(RuntimeEnvironment.getApplication());
        controller.getDataStore().setMode(Mode3d.WHITEPAGE_CAMERA);
        WhitepageClickListeners.TAKE_PHOTO.onClick(button);
        assertEquals(Mode3d.WHITEPAGE_EDITOR, controller.getDataStore().getMode());
        File photo = new File(project.environment().whitePageDraft().mainPhoto());
        assertTrue(photo.isFile());

        RetakePhotoClickListener.INSTANCE.onClick(button);
        assertEquals(Mode3d.WHITEPAGE_CAMERA, controller.getDataStore().getMode());
        assertTrue(project.environment().whitePageDraft().isEmpty());
        WhitepageClickListeners.FINALIZE.onClick(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Mode3d.FREEZE_WHITE_PAGE, controller.getDataStore().getMode());
        assertNull(project.environment().whitePageCaptures().capture());
        assertTrue(project.id() <= 0);

        // A photo taken next is finalized alone: the empty draft stored no project before it.
        controller.getDataStore().setMode(Mode3d.WHITEPAGE_CAMERA);
        WhitepageClickListeners.TAKE_PHOTO.onClick(button);
        WhitepageClickListeners.FINALIZE.onClick(button);
        ProjectsActivityTest.waitFor(() -> controller.getDataStore().getProject().environment().whitePageCaptures().capture() != null);
        assertEquals(1, DataLayer.Companion.getProjectRepository().loadAll(true, null).size());
        // The stored capture keeps the date it was taken.
        assertEquals(controller.getDataStore().getProject().environment().whitePageCaptures().capture().date(),
                DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0).environment().whitePageCaptures().capture().date());
        assertEquals(1, ProjectsActivityTest.createProjectEvents());
        // The project created is tracked as an application event.
        assertTrue(((stubs.analytics.RecordingAnalyticsSink) app.analytics.Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents().stream()
                .anyMatch(e -> "createProject".equals(e.getParameters().get("action")) && "application".equals(e.getParameters().get("category"))));
    }
}
