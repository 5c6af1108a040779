package com.talrerel.osmose.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.scene2.ObjectSet;
import com.badlogic.gdx.Gdx;
import app.scene4.Furniture2;
import app.scene4.FurnitureModel;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.core.model.application.Model;
import components.ComponentRegistry;
import errors.CodedException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The furniture opened in the 3D view: its model downloaded by the app and loaded into the view's scene. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguratorModelTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    @Test
    public void theOpenedFurnituresModelIsDownloadedIntoThe3dScene() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            Furniture2 furniture = null;
            for (int i = 0; i < 2000 && furniture == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
                furniture = objects == null ? null : objects.firstItem();
            }
            assertNotNull(furniture);
            // Read on the 3D view's thread once the frame that loaded it is over.
            CountDownLatch frame = new CountDownLatch(1);
            Gdx.app.postRunnable(frame::countDown);
            assertTrue(frame.await(20, TimeUnit.SECONDS));
            // The Oslo sofa's GLB (files/models/oslo.glb): one mesh, its 1 m box placed in the scene (in mm).
            assertEquals(1, ((FurnitureModel) furniture.model).content.scene.meshes.size);
            assertEquals(1000f, furniture.getWorldBoundingBox().getDimensions().x, 1e-2f);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A file the server does not have fails the app's download with its HTTP error and leaves no file. */
    @Test
    public void aMissingFileFailsTheDownloadWithItsHttpError() {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.glb");
        try {
            Model.files().download(null, backOffice.server().baseUrl() + "files/models/missing.glb", target.getAbsolutePath());
            fail();
        } catch (CodedException e) {
            assertEquals(404, e.getCode());
        }
        assertFalse(target.exists());
    }
}
