package com.talrerel.osmose.android.activities.fragments.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

import app.scene2.RenderSignals;
import app.screen.ScreenManager;
import app.view.ViewFeature;
import util.signal.Consumer;
import com.talrerel.osmose.android.activities.ConfiguratorModelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VisualizationMainFragmentTest {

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

    /**
     * The configurator screen puts its 3D view in place, whose listener builds the scene, switches
     * to the first screen (the viewer's) and renders frames.
     */
    @Test
    public void theConfiguratorScreenStartsThe3dView() throws Exception {
        ActivityController<AppCompatActivity> host = hostThe3dView();
        VisualizationSceneFragment scene = sceneOf(host);
        assertNotNull(scene);
        for (int i = 0; i < 500 && scene.gameListener.scene == null; i++) Thread.sleep(10);
        assertNotNull(scene.gameListener.scene);
        // Subscribed last, it counts only the frames whose update and render phases all went through.
        AtomicInteger frames = new AtomicInteger();
        Consumer<Object> counter = x -> frames.incrementAndGet();
        RenderSignals.RenderPhase.RENDER.register(counter);
        try {
            for (int i = 0; i < 500 && frames.get() < 3; i++) Thread.sleep(10);
            assertTrue("frames rendered: " + frames.get(), frames.get() >= 3);
            // The first screen is the viewer's, the layer of the mode the view starts in.
            assertEquals(ViewFeature.TYPE_ID, ScreenManager.getInstance().getCurrentScreenId());
        } finally {
            RenderSignals.RenderPhase.RENDER.unconnect(counter);
            ConfiguratorModelTest.close(host);
        }
    }
}
