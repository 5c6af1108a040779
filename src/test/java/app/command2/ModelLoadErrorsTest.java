/*
 * Checks that the model command refuses furniture whose file is missing, of an unsupported JSON
 * model version or not a readable GLB, and that the refused furniture never reaches the room's
 * object set. Each case builds a furniture Model3D with the fixed id 7, runs it through
 * FileModelLoaderTest.load on the 3D view's thread and then searches the room by that id. Errors
 * are matched by walking their cause chain, since the loader's parse error arrives wrapped in the
 * furniture's CreationException. One case also checks the legacy material parser's error through
 * FileModelLoaderTest.fetch.
 */
package app.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.app.AppCompatActivity;

import com.talrerel.osmose.android.activities.ConfiguratorModelTest;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.camera.CameraManagerTest;
import app.loader.Errors;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import components.ComponentRegistry;
import library.SceneMaterials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A furniture whose model file is missing or unreadable is not added to the scene; its loader reports why. */
@RunWith(RobolectricTestRunner.class)
public class ModelLoadErrorsTest {
    private ActivityController<AppCompatActivity> host;

    @Before
    public void startThe3dView() throws Exception {
        host = CameraManagerTest.hostThe3dView();
        VisualizationSceneFragment scene = CameraManagerTest.sceneOf(host);
        // Polls for up to about five seconds (500 tries of 10 ms) until the 3D view's listener has
        // a scene, and goes on after that even if it still has none.
        for (int i = 0; i < 500 && scene.gameListener.scene == null; i++) Thread.sleep(10);
    }

    @After
    public void stop() {
        ConfiguratorModelTest.close(host);
    }

    private static Model3D<File> furniture(File file) {
        // With no file the path is null too, which is the case the first test relies on.
        Model3D<File> model = new Model3D<>(file, null, file != null ? file.getPath() : null, Model3D.Type.furniture, "group");
        // The same id that notInScene looks up, so a furniture wrongly added would be found.
        model.id = 7;
        return model;
    }

    /** Whether the scene holds no furniture of the refused one's id. */
    private static boolean notInScene() {
        return ((ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId)).findById(7) == null;
    }

    @Test
    public void aFurnitureWithoutItsFileIsRefused() throws Exception {
        try {
            // Called straight on the test thread: the null file is refused at once with a
            // FileNotFoundException, before any callback would be used.
            app.command.CommandFactory.createModelCommand(Collections.singletonList(furniture(null)), false, null, null);
            throw new AssertionError("a furniture with no file was accepted");
        } catch (FileNotFoundException e) {
            assertEquals("Model3D file is null", e.getMessage());
        }
        File missing = new File(Files.createTempDirectory("models").toFile(), "oslo.glb");
        // An existing folder but no file in it: this refusal comes through the error callback as a
        // CreationException, not as a throw.
        Throwable error = FileModelLoaderTest.load(Collections.singletonList(furniture(missing)));
        assertTrue(String.valueOf(error), error instanceof Furniture2.FurnitureException.CreationException);
        assertTrue(notInScene());
    }

    /** The root cause of error of that type, or null. */
    private static Throwable causeOf(Throwable error, Class<?> type) {
        Throwable cause = error;
        while (cause != null && !type.isInstance(cause)) cause = cause.getCause();
        return cause;
    }

    @Test
    public void aJsonModelOfAnUnsupportedVersionIsRefused() throws Exception {
        // The version "1, 0" is written into the model's version array; the parse error carries
        // the reason and is wrapped in a CreationException.
        Throwable error = FileModelLoaderTest.load(Collections.singletonList(furniture(FileModelLoaderTest.jsonModel("1, 0"))));
        assertTrue(String.valueOf(error), error instanceof Furniture2.FurnitureException.CreationException);
        assertTrue(causeOf(error, Errors.ParseException2.class).getMessage().endsWith("Model version not supported"));
        assertTrue(notInScene());
    }

    /** A legacy material whose colour has fewer than three components is refused with the parser's error. */
    @Test
    public void aLegacyMaterialWithAShortColourIsRefused() throws Exception {
        // fetch hands back the RuntimeException it caught as its result, so a failed load is cast
        // to Throwable here instead of being thrown; a colour of only two components triggers the
        // error.
        Throwable error = (Throwable) FileModelLoaderTest.fetch(FileModelLoaderTest.legacyMaterials("0.5, 0.25"), SceneMaterials.class);
        assertTrue(causeOf(error, Errors.ParseException2.class).getMessage().contains("diffuse color size is different of three."));
    }

    @Test
    public void aFileThatIsNoModelIsRefused() throws Exception {
        File bad = File.createTempFile("oslo", ".glb");
        Files.write(bad.toPath(), "not a model".getBytes(StandardCharsets.UTF_8));
        Throwable error = FileModelLoaderTest.load(Collections.singletonList(furniture(bad)));
        assertTrue(String.valueOf(error), error instanceof Furniture2.FurnitureException.CreationException);
        Throwable cause = causeOf(error, Errors.ParseException2.class);
        assertTrue("the GLB loader's own error", cause != null && cause.getMessage().contains("is not a GLB file"));
        assertTrue(notInScene());
        // A GLB header ("glTF", version 1, length 12) of a version the loader does not read.
        File v1 = File.createTempFile("oslo", ".glb");
        Files.write(v1.toPath(), ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .put("glTF".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(12).array());
        // The magic is right but the version is 1, so parsing fails on the version rather than on
        // the header.
        cause = causeOf(FileModelLoaderTest.load(Collections.singletonList(furniture(v1))), Errors.ParseException2.class);
        assertTrue(String.valueOf(cause), cause != null && cause.getMessage().contains("is not yet supported"));
        assertTrue(notInScene());
    }
}
