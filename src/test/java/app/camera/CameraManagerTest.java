package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.android.activities.ConfiguratorModelTest;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.command2.CameraDragCommand;
import app.scene2.ArSceneController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 3D view's camera: started by the view's listener, moved by its commands and the user's gestures on each frame. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    private ActivityController<AppCompatActivity> host;
    private ArSceneController scene;

    /** A plain activity hosting the configurator screen, which puts its 3D view in place. */
    public static ActivityController<AppCompatActivity> hostThe3dView() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VisualizationMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The 3D view of the configurator screen that host holds. */
    public static VisualizationSceneFragment sceneOf(ActivityController<AppCompatActivity> host) {
        return (VisualizationSceneFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentById(com.talrerel.osmose.android.sofadreams.R.id.fragment_visualization_3d);
    }

    @Before
    public void startThe3dView() throws Exception {
        host = hostThe3dView();
        VisualizationSceneFragment view = sceneOf(host);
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
        // Its target off the origin, where a furniture stands.
        onGlThread(() -> rig.lookAt.set(500f, 0f, 0f));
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
        assertEquals(rig.orbitAngles.distance, scene.engineContext.owner.getPosition().dst(500f, 0f, 0f), 1e-2f);

        // A finger dragged right and up on the view turns the camera the other way round and down towards the floor.
        double[] pitch = {rig.orbitAngles.pitch};
        yaw[0] = rig.orbitAngles.yaw;
        // Idle for a minute before, in two moves of half the drag each; the drag restarts the idle clock.
        onGlThread(() -> {
            rig.idleTimer.startMillis -= 60_000;
            Gdx.input.getInputProcessor().touchDown(100, 100, 0, 0);
            Gdx.input.getInputProcessor().touchDragged(120, 90, 0);
            Gdx.input.getInputProcessor().touchDragged(140, 80, 0);
            Gdx.input.getInputProcessor().touchUp(140, 80, 0, 0);
        });
        assertTrue("idle for " + rig.idleTimer.elapsedSeconds(), rig.idleTimer.elapsedSeconds() < 1f);
        assertTrue("orbited: " + rig.orbitAngles.yaw, rig.orbitAngles.yaw < yaw[0]);
        assertTrue("lower: " + rig.orbitAngles.pitch, rig.orbitAngles.pitch > pitch[0]);
        // Once its speed has faded out, the whole drag has turned by its pixels (half a degree each).
        settle(rig);
        assertEquals(yaw[0] - Math.toRadians(20), rig.orbitAngles.yaw, 1e-3);
        assertEquals(pitch[0] + Math.toRadians(10), rig.orbitAngles.pitch, 1e-3);

        // Two fingers pinched to half their spread zoom out to twice the distance, and orbit nothing.
        float distance = rig.orbitAngles.distance;
        yaw[0] = rig.orbitAngles.yaw;
        onGlThread(() -> {
            Gdx.input.getInputProcessor().touchDown(100, 100, 0, 0);
            Gdx.input.getInputProcessor().touchDown(300, 100, 1, 0);
            Gdx.input.getInputProcessor().touchDragged(200, 100, 1);
            Gdx.input.getInputProcessor().touchUp(100, 100, 0, 0);
            Gdx.input.getInputProcessor().touchUp(200, 100, 1, 0);
        });
        settle(rig);
        assertEquals(2 * distance, rig.orbitAngles.distance, distance / 100);
        assertEquals(yaw[0], rig.orbitAngles.yaw, 1e-2);
        // One finger dragged after the pinch orbits again.
        yaw[0] = rig.orbitAngles.yaw;
        onGlThread(() -> {
            Gdx.input.getInputProcessor().touchDown(100, 100, 0, 0);
            Gdx.input.getInputProcessor().touchDragged(140, 100, 0);
            Gdx.input.getInputProcessor().touchUp(140, 100, 0, 0);
        });
        assertTrue("orbited after the pinch: " + rig.orbitAngles.yaw, rig.orbitAngles.yaw < yaw[0] - 0.05);
    }

    /** Waits until a gesture's speed has faded out: the camera manager slows it down every frame. */
    private static void settle(CameraRig rig) throws InterruptedException {
        for (int i = 0; i < 500 && Math.abs(rig.angularVelocity.yaw) + Math.abs(rig.angularVelocity.distance) > 1e-7; i++) {
            Thread.sleep(10);
        }
        assertTrue("the gesture's speed faded out", Math.abs(rig.angularVelocity.yaw) + Math.abs(rig.angularVelocity.distance) <= 1e-7);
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
