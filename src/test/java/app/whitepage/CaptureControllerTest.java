package app.whitepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.controller.AppController;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;
import configurator.ConfiguratorController;
import data.DataLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configurator's capture editor: a capture's photo is copied to a working file, edited, and committed to the project. */
@RunWith(RobolectricTestRunner.class)
public class CaptureControllerTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The configurator shows a stored project made from a white page capture of the photo [text]. */
    public static WhitePageCapture storedCapture(ConfiguratorController controller, String text) throws Exception {
        WhitePageCapture capture = new WhitePageCapture();
        capture.setOriginalPhoto(write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "room.jpg"), text).getAbsolutePath());
        AtomicReference<Project> created = new AtomicReference<>();
        AppController.Companion.getSceneState().createFromWhitePageCapture(controller.getDataStore().getSession(), capture, created::set);
        waitFor(() -> created.get() != null);
        controller.getDataStore().updateProject(created.get(), true);
        return controller.getDataStore().getProject().environment().whitePageCaptures().capture();
    }

    /**
     * In the eraser, a capture's photo is copied to a working file the eraser works on; committed,
     * the edited photo becomes the capture's, stored on its row in the project, and a duplicate's.
     */
    @Test
    public void anEditedCapturePhotoIsSavedToTheProject() throws Exception {
        ConfiguratorController controller = (ConfiguratorController) AppController.Companion.getAssetLoader();
        WhitePageCapture capture = storedCapture(controller, "room");
        assertTrue(capture.id() > 0);
        controller.getDataStore().setMode(Mode3d.ERASER);
        CaptureController captures = controller.getCaptures();
        captures.setCapture(capture);

        new CapturePhotoAction(captures).invoke(controller);
        // The photo is copied off the main thread, which shows it once it is copied.
        File working = new File(BaseCapture.temporaryCapturePath(capture.getOriginalPhoto()));
        for (int i = 0; i < 500 && !working.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(working.exists());
        assertNull(controller.getToolbox().getPhoto());
        waitFor(() -> controller.getToolbox().getPhoto() != null);
        assertEquals(BaseCapture.temporaryCapturePath(capture.getOriginalPhoto()), captures.getFile().getPath());
        assertEquals(captures.getFile(), controller.getToolbox().getPhoto());

        write(captures.getFile(), "edited");
        captures.commitCapture(controller);
        assertNull(captures.getCapture());
        assertNull(controller.getToolbox().getPhoto());
        String corrected = BaseCapture.correctedCapturePath(capture.getOriginalPhoto());
        assertEquals(corrected, controller.getDataStore().getProject().environment().whitePageCaptures().capture().getPhoto());
        // The project opened again from the store shows the edited photo.
        long id = controller.getDataStore().getProject().id();
        waitFor(() -> corrected.equals(DataLayer.Companion.getProjectRepository().loadProjects(java.util.Collections.singletonList(id))
                .blockingFirst().environment().whitePageCaptures().capture().getPhoto()));
        assertEquals("edited", new String(Files.readAllBytes(new File(corrected).toPath()), StandardCharsets.UTF_8));
        // Duplicated as the project list and details duplicate it (ProjectsNavigationController.duplicateProject),
        // the project keeps the edited photo in a file of its own.
        Project copy = controller.getDataStore().getProject().copy();
        copy.prepareForCreation(true, false, true);
        AtomicReference<Project> duplicated = new AtomicReference<>();
        ((app.project.persistence.ProjectService) AppController.Companion.getSceneState()).saveAsNew(copy, true, duplicated::set);
        waitFor(() -> duplicated.get() != null);
        String copied = DataLayer.Companion.getProjectRepository().loadProjects(java.util.Collections.singletonList(duplicated.get().id()))
                .blockingFirst().environment().whitePageCaptures().capture().getPhoto();
        assertNotEquals(corrected, copied);
        assertEquals("edited", new String(Files.readAllBytes(new File(copied).toPath()), StandardCharsets.UTF_8));
    }

    /** The original photo wins when chosen; otherwise the working file while it exists, then the edited photo. */
    @Test
    public void theFileWorkedOnFollowsTheChoiceAndWhatIsOnDisk() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        WhitePageCapture capture = new WhitePageCapture();
        capture.setOriginalPhoto(write(new File(dir, "original.jpg"), "o").getAbsolutePath());
        capture.setPhoto(write(new File(dir, "edited.jpg"), "e").getAbsolutePath());
        CaptureController holder = new CaptureController();
        holder.setCapture(capture);
        holder.setFile(write(new File(dir, "work.jpg"), "w"));
        assertEquals("work.jpg", holder.resolveFile().getName());
        holder.setFromOriginal(true);
        assertEquals("original.jpg", holder.resolveFile().getName());
        holder.setFromOriginal(false);
        assertTrue(holder.getFile().delete());
        assertEquals("edited.jpg", holder.resolveFile().getName());
    }
}
