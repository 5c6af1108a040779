package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.android.activities.ConfiguratorModelTest;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragmentTest;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.command2.CameraDragCommand;
import app.scene2.ArSceneController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 3D view's camera: started by the view's listener, moved by its commands and gestures' velocities on each frame. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    private ActivityController<AppCompatActivity> host;
    private ArSceneController scene;

    @Before
    public void startThe3dView() throws Exception {
        host = VisualizationMainFragmentTest.hostThe3dView();
        VisualizationSceneFragment view = VisualizationMainFragmentTest.sceneOf(host);
        for (int i = 0; i < 500 && (view.gameListener.scene == null || view.gameListener.scene.engineContext.camera == null); i++) {
            Thread.sleep(10);
        }
        scene = view.gameListener.scene;
        assertNotNull(scene);
    }

    @After
    public void stop() {
        ConfiguratorModelTest.close(host);
    }

    /** Runs action on the 3D view's thread, then waits for two more frames (their update phase). */
    private void onGlThread(Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(3);
        Gdx.app.postRunnable(() -> {
            action.run();
            done.countDown();
            Gdx.app.postRunnable(() -> {
                done.countDown();
                Gdx.app.postRunnable(done::countDown);
            });
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theCameraOrbitsAndZoomsAboutItsTarget() throws Exception {
        CameraRig rig = scene.engineContext.camera;
        assertNotNull("the view starts its camera", rig);
        double[] yaw = new double[1];
        float[] before = new float[3];
        onGlThread(() -> {
            yaw[0] = rig.orbitAngles.yaw;
            before[0] = scene.engineContext.owner.getPosition().x;
            before[2] = scene.engineContext.owner.getPosition().z;
            // A drag of 90 pixels where 720 make a full turn: an eighth of a turn. The command runs
            // on the next frame, from the command queue.
            CameraDragCommand drag = new CameraDragCommand();
            drag.distance = 90;
            drag.rotation = 720;
        });
        assertEquals(yaw[0] + Math.toRadians(45 * CameraMotion.speedScale), rig.orbitAngles.yaw, 1e-3);
        assertNotEquals(before[0], scene.engineContext.owner.getPosition().x, 1e-3f);

        float distance = rig.orbitAngles.distance;
        onGlThread(() -> rig.angularVelocity.distance = 50f);
        assertTrue("zoomed out: " + rig.orbitAngles.distance, rig.orbitAngles.distance > distance);
    }

    @Test
    public void theCameraKeepsItsLimits() throws Exception {
        CameraRig rig = scene.engineContext.camera;
        // Zoomed in as far as it goes, it stops at its nearest distance.
        onGlThread(() -> rig.angularVelocity.distance = -1e6f);
        assertEquals(1f, rig.orbitAngles.distance, 1e-4f);
        // Tilted far over the top or below the floor, the pitch stays within its limits (off the poles).
        onGlThread(() -> rig.angularVelocity.pitch = 100);
        assertEquals(Math.min(scene.engineContext.maxValue, Math.PI - 0.01), rig.orbitAngles.pitch, 1e-6);
        onGlThread(() -> rig.angularVelocity.pitch = -100);
        assertEquals(Math.max(scene.engineContext.minValue, 0.01), rig.orbitAngles.pitch, 1e-6);
    }
}
