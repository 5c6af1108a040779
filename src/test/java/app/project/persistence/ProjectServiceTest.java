package app.project.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.controller.AppController;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import data.DataLayer;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectServiceTest {

    /** A project saved through the app's project service is read back after a restart. */
    @Test
    public void savedProjectIsReadBackAfterRestart() throws Exception {
        Project project = new Project();
        project.setName("Living room");
        Project created = saveAsNew(project);
        assertTrue(created.isSaved());

        DataLayer.openProjects(RuntimeEnvironment.getApplication());
        List<Project> stored = DataLayer.Companion.getProjectRepository().loadAll(true, null);
        assertEquals(1, stored.size());
        assertEquals("Living room", stored.get(0).name());
        assertEquals(created.id(), stored.get(0).id());
    }

    /** A project saved without a name takes the app's default project name. */
    @Test
    public void unnamedProjectTakesTheDefaultName() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.model_project_default_name),
                saveAsNew(new Project()).name());
    }

    private static Project saveAsNew(Project project) throws InterruptedException {
        AtomicReference<Project> created = new AtomicReference<>();
        ((ProjectService) AppController.Companion.getSceneState()).saveAsNew(project, true, created::set);
        long end = System.currentTimeMillis() + 10_000;
        while (created.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the project was not created", created.get());
        return created.get();
    }
}
