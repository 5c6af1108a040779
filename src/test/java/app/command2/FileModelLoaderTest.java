package app.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.sync.CatalogSync;
import app.command.CommandFactory;
import app.files.DocumentFileKey;
import app.files.FileDeleter;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.FurnitureModel;
import components.ComponentRegistry;
import configuration.DownloadBatch;
import data.DataLayer;
import database.DataStore;
import kotlin.Unit;
import scene.build.SceneBuilder;
import stubs.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A furniture of the back office's catalogue loaded into the 3D view: its scene built by the
 * app's SceneBuilder, its files fetched from the server into the local files the app names for
 * them, its model command (CommandFactory) run by the 3D view's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FileModelLoaderTest {
    private BackOfficeServer server;
    private ActivityController<AppCompatActivity> host;

    @Before
    public void downloadTheCatalogueAndStartThe3dView() throws Exception {
        server = new BackOfficeServer(BackOfficeServer.defaultDataDir());
        server.start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl());
        ServiceProvider.login("demo", "demo123").blockingGet();
        DataLayer.openCache(RuntimeEnvironment.getApplication());
        new CatalogSync(DataStore.Companion.tables()).download(
                ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT).blockingGet(), (endpoint, index, count) -> Unit.INSTANCE);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VisualizationMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        VisualizationSceneFragment scene = (VisualizationSceneFragment) ((VisualizationMainFragment) host.get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content)).getChildFragmentManager()
                .findFragmentById(com.talrerel.osmose.android.sofadreams.R.id.fragment_visualization_3d);
        for (int i = 0; i < 500 && scene.gameListener.scene == null; i++) Thread.sleep(10);
    }

    @After
    public void stop() {
        host.pause().stop().destroy();
        server.stop();
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
    }

    /** Runs the model command of models on the 3D view's thread; the error it ends with, or null. */
    static Throwable load(List<Model3D<File>> models) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Made on the GL thread, the command is complete when the next frame runs it.
        Gdx.app.postRunnable(() -> {
            try {
                CommandFactory.createModelCommand(models, false, done::countDown, e -> {
                    error.set(e);
                    done.countDown();
                });
            } catch (Exception e) {
                error.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return error.get();
    }

    @Test
    public void theFurnituresDownloadedModelIsLoadedIntoTheScene() throws Exception {
        Configuration configuration = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet();
        DownloadBatch batch = SceneBuilder.INSTANCE.buildScene(Collections.singletonList(configuration),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyList(),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyList(), false);
        assertEquals(1, batch.getModels().size());
        // The batch's files downloaded by the app (FileProviderImpl) into the files it names for them.
        for (DocumentFileKey part : batch.getParts()) {
            FileDeleter.download(part.getDocument(), part.getDirectory(), part.getAllowDownload(), true);
        }
        File file = batch.getModels().get(0).content;
        assertTrue(file.getName(), file.getName().endsWith(".glb") && file.exists());

        assertNull(load(batch.getModels()));

        ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        Furniture2 furniture = objects.firstItem();
        assertNotNull(furniture);
        FurnitureModel model = (FurnitureModel) furniture.model;
        // The GLB's cube: one mesh, its PBR material, and its 1 m box placed in the scene (in mm).
        assertEquals(1, model.content.scene.meshes.size);
        assertEquals(materials.Material2.MaterialType.PBR, model.content.scene.materials.get(0).type);
        assertEquals(1000f, furniture.getWorldBoundingBox().getDimensions().x, 1e-2f);
    }
}
