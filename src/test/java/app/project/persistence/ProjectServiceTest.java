package app.project.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.controller.AppController;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.objects.runtime.LocalTag;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.osmose.core.model.enums.project.EnvironmentType;
import com.talrerel.osmose.core.model.objects.server.ServerCapture;
import com.talrerel.osmose.android.api.ServiceProvider;
import data.CatalogStoreTest;
import stubs.backoffice.BackOfficeServer;
import data.DataLayer;
import database.DataStore;
import tables.ServerCaptureTable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectServiceTest {

    /** A project saved through the app's project service is read back after a restart, with its own customer alone beside another project's. */
    @Test
    public void savedProjectIsReadBackAfterRestart() throws Exception {
        Project project = new Project();
        project.setName("Living room");
        project.setPhoto("room.png");
        project.tags().add(new LocalTag("O'Brien", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue));
        Project created = saveAsNew(project);
        assertTrue(created.isSaved());

        DataLayer.openProjects(RuntimeEnvironment.getApplication());
        List<Project> stored = DataLayer.Companion.getProjectRepository().loadAll(true, null);
        assertEquals(1, stored.size());
        assertEquals("Living room", stored.get(0).name());
        assertEquals(created.id(), stored.get(0).id());
        assertEquals("room.png", stored.get(0).photo());
        // and its update date, which the projects' list shows.
        assertEquals(created.lastUpdateDate, stored.get(0).lastUpdateDate);
        // With a second project of another customer, each project reads back its own customer alone.
        Project kitchen = new Project();
        kitchen.setName("Kitchen");
        kitchen.tags().add(new LocalTag("Martin", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue));
        saveAsNew(kitchen);
        DataLayer.openProjects(RuntimeEnvironment.getApplication());
        assertEquals(2, DataLayer.Companion.getProjectRepository().loadAll(true, null).size());
        for (Project read : DataLayer.Companion.getProjectRepository().loadAll(true, null)) {
            String customer = "Kitchen".equals(read.name()) ? "Martin" : "O'Brien";
            assertEquals(Collections.singletonList(new LocalTag(customer, LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue)), read.tags());
        }
    }

    /** A project set in a back office's room capture is read back in that capture after a restart, with its made-to-measure wardrobe's doors. */
    @Test
    public void aProjectInARoomCaptureIsReadBackInItAfterRestart() throws Exception {
        BackOfficeServer server = CatalogStoreTest.downloadTheCatalogue();
        try {
            ServerCapture capture = new ServerCaptureTable(DataStore.Companion.tables()).capturesOf(DataLayer.Companion.categories().find(1L)).get(0);
            Project project = new Project();
            project.environment().setType(EnvironmentType.SERVER_CAPTURE);
            project.environment().serverCaptures().set(capture);
            // The Tromso wardrobe as the parametric step hands it, with 3 doors chosen.
            project.addConfiguration(DataLayer.Companion.configurations().readConfiguration(5L, new ParametricInformation(200f, 220f, 60f, 3f)).blockingGet());
            saveAsNew(project);

            DataLayer.openProjects(RuntimeEnvironment.getApplication());
            Project stored = DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0);
            assertEquals(EnvironmentType.SERVER_CAPTURE, stored.environment().type());
            assertEquals(capture.id(), stored.environment().serverCaptures().capture().id());
            assertEquals(3f, stored.basicConfigurations().get(0).parametricInformation().doorPanelCount, 0f);
            // The recap's row of the wardrobe read back gives its width, height and depth as chosen, each in its place.
            assertEquals("<b>Dimensions:</b> Width: 200 cm, Height: 220 cm, Depth: 60 cm, <b>Doors: </b>3", ((ConfigurationViewFurniture)
                    ProjectRecapView.classicUsage(stored.basicConfigurations().get(0), stored).getItems().get(0)).description(ConfigurationViewItem.Usage.RECAP));
            // A furniture then added stands beside it, though its stored id, given by an earlier run, is past the
            // next id of this run's store (which numbers from 1 at each start).
            long earlier = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet().getId() + 2;
            new storage.ProjectDatabase(RuntimeEnvironment.getApplication(), storage.ProjectDatabase.NAME).getWritableDatabase()
                    .execSQL("UPDATE furniture_configuration SET configuration_id = ?", new Object[] {earlier});
            DataLayer.openProjects(RuntimeEnvironment.getApplication());
            Project reopened = DataLayer.Companion.getProjectRepository().loadAll(true, null).get(0);
            reopened.addConfiguration(DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet());
            assertEquals(2, reopened.basicConfigurations().size());
            // Its copy made ready for creation, as the projects' duplicate does, stays in the capture.
            Project copy = stored.copy();
            copy.prepareForCreation(true, false, true);
            assertEquals(capture.id(), saveAsNew(copy).environment().serverCaptures().capture().id());
        } finally {
            server.stop();
            System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
        }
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
