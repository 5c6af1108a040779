package com.talrerel.osmose.android.activities;

import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

import app.material.FloatMaterialAttribute;
import app.camera.CameraRig;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import configurator.scripts.ConfiguratorScripts;
import configurator.ConfiguratorController;
import buttons.MenuItemType;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import app.device.DeviceFlags;
import app.lighting.ShadowConfig;
import app.sending.SendOrigin;
import app.command2.ParamModelLoader;
import app.cupboard.CupboardFurniture;
import app.platform.GameListener;
import app.render2.PrimaryRenderer;
import app.render3.ModelShader;
import app.analytics.Analytics;
import app.scene2.ObjectSet;
import app.shader3.PbrShaderProvider;
import app.color.ColorSource;
import app.color.ColorSource.ColorTarget;
import app.observable.ObservableValue;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FlushablePool;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.talrerel.osmose.android.activities.fragments.visualization.OpenProjectAction;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.android.sofadreams.R;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;
import com.talrerel.osmose.visualization.gdxengine.interfaces.ModelParam;
import app.scene4.Furniture2;
import app.scene4.FurnitureModel;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.DirectoryType;
import components.ComponentRegistry;
import errors.CodedException;

import android.content.Intent;
import app.controller.AppController;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserPanelTest;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import data.DataLayer;
import app.download.DisposableRegistry;
import app.download.ProjectRequests;
import app.project.ConfigurationSession;
import geometry.Vec3Data;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.analytics.RecordingAnalyticsSink;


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
            Furniture2 furniture = loadedFurniture();
            // The Oslo sofa's GLB (files/models/oslo.glb): one mesh, its 1 m box placed in the scene (in mm).
            assertEquals(1, ((FurnitureModel) furniture.model).content.scene.meshes.size);
            assertEquals(1000f, worldWidth(furniture), 1e-2f);
            // Placed where nothing stands, it is put at the floor's height: its box stands on the floor.
            float[] height = new float[2];
            onGlThread(() -> {
                height[0] = furniture.getPosition().y;
                height[1] = furniture.getWorldBoundingBox().getMin().y;
            });
            assertEquals(0f, height[0], 1e-2f);
            assertEquals(0f, height[1], 1e-2f);
            // The view opens on it from the front, 20° above the horizon, at the distance where the camera's field of
            // view takes its box in, and looks at its box's centre: the middle of the screen.
            Vector3[] pose = new Vector3[3];
            onGlThread(() -> {
                com.badlogic.gdx.graphics.PerspectiveCamera camera = (com.badlogic.gdx.graphics.PerspectiveCamera)
                        ((GameListener) Gdx.app.getApplicationListener()).scene.sessionConfig.camera.camera;
                Vector3 centre = furniture.getWorldBoundingBox().getCenter();
                double distance = furniture.getWorldBoundingBox().getDimensions().length() / 2 / Math.tan(Math.toRadians(camera.fieldOfView) / 2);
                pose[0] = new Vector3(0f, (float) Math.sin(Math.toRadians(20)), (float) Math.cos(Math.toRadians(20))).scl((float) distance).add(centre);
                pose[1] = new Vector3(camera.position);
                pose[2] = camera.project(new Vector3(centre));
            });
            assertTrue(pose[0] + " " + pose[1], pose[0].epsilonEquals(pose[1], 1f));
            assertTrue(pose[2].toString(), pose[2].epsilonEquals(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f, pose[2].z, 1f));
            // The build's advanced selection effect: the selection highlights the meshes.
            assertEquals(ColorSource.HighlightMode.MESH_MODE, ((ObservableValue.Holder<?>) ColorSource.highlightMode).value);
        } finally {
            close(screen);
        }
    }

    /**
     * A frame draws the loaded furniture: its parts go to the mock GL with the shader the PBR provider
     * gives its GLB's material (the app's ModelShader), bound by the frame, which sets the material's
     * colour.
     */
    @Test
    public void aFrameDrawsTheFurnitureThroughItsMaterialsShaderProvider() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            Furniture2 furniture = loadedFurniture();
            Set<Integer> drawnWith = ConcurrentHashMap.newKeySet();
            Set<List<Object>> colours = ConcurrentHashMap.newKeySet();
            Set<String> matrices = ConcurrentHashMap.newKeySet();
            Set<String> states = ConcurrentHashMap.newKeySet();
            AtomicInteger program = new AtomicInteger();
            GL20 gl = Gdx.gl20;
            onGlThread(() -> Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                    new Class<?>[] {GL20.class}, (proxy, method, args) -> {
                        if (method.getName().equals("glUseProgram")) program.set((Integer) args[0]);
                        if (method.getName().startsWith("glDraw")) drawnWith.add(program.get());
                        if (method.getName().equals("glUniform4f")) colours.add(Arrays.asList(args).subList(1, 5));
                        if (method.getName().equals("glUniformMatrix4fv")) matrices.add(Arrays.toString((float[]) args[3]));
                        if (method.getName().matches("glClear|glEnable|glCullFace")) states.add(method.getName() + args[0]);
                        return method.invoke(gl, args);
                    }));
            onGlThread(() -> { });
            Shader[] shader = new Shader[1];
            Renderable[] parts = new Renderable[1];
            onGlThread(() -> {
                Gdx.gl = Gdx.gl20 = gl;
                parts[0] = firstPart(furniture);
                shader[0] = ((PrimaryRenderer) ((GameListener) Gdx.app.getApplicationListener()).renderer).shaderProvider.getShader(parts[0]);
            });
            assertTrue(shader[0] instanceof ModelShader);
            assertEquals(DeviceFlags.level, ((ModelShader) shader[0]).shaderConfig.level);
            assertEquals(PbrShaderProvider.buildVertexShader(), ((ModelShader) shader[0]).shaderConfig.vertexShader);
            assertTrue(drawnWith.contains(((ModelShader) shader[0]).program.getHandle()));
            // The part where the scene puts it, and the GLB's base colour (files/models/oslo.glb).
            assertTrue(matrices.contains(Arrays.toString(parts[0].worldTransform.val)));
            // Each frame clears the colour and depth buffers, and draws with the depth test and back faces culled.
            assertTrue(states.containsAll(Arrays.asList("glClear" + (GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT),
                    "glEnable" + GL20.GL_DEPTH_TEST, "glEnable" + GL20.GL_CULL_FACE, "glCullFace" + GL20.GL_BACK)));
            assertTrue(colours.contains(Arrays.<Object>asList(0.2f, 0.3f, 0.6f, 1f)));
            // The program is built for the material: the shader source declares its colour and roughness.
            String source = ((ModelShader) shader[0]).program.getFragmentShaderSource();
            assertTrue(source.contains("#define diffuseColorFlag\n") && source.contains("#define roughnessFlag\n"));
            // Its projection-view matrix is the camera's projection times its view (read on the GL thread, as they move).
            java.util.Map<Object, float[]> m = new java.util.HashMap<>();
            uniformsOfAFrame("glUniformMatrix4fv").forEach(u -> m.putIfAbsent(u.get(0), (float[]) u.get(3)));
            float[][] pv = new float[2][];
            onGlThread(() -> {
                pv[0] = new com.badlogic.gdx.math.Matrix4(m.get("u_projTrans")).mul(new com.badlogic.gdx.math.Matrix4(m.get("u_viewTrans"))).val;
                pv[1] = m.get("u_projViewTrans").clone();
            });
            org.junit.Assert.assertArrayEquals(pv[0], pv[1], 1e-4f);
            // Its field of view takes in the view's height against a width of at least 16:9 of that height (1/tan of its half).
            float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
            assertEquals(Math.max(w, 16f / 9 * h) * app.camera.CameraManager.fovFactor / h, m.get("u_projTrans")[5], 1e-3f);
            // The PBR shader gets the GLB's roughness and metallic, the normal matrix of the part's world transform
            // (its inverse transpose) and the camera's position (read on the GL thread, as it moves).
            Set<List<Object>> frame = uniformsOfAFrame("glUniform[14]f|glUniformMatrix3fv");
            assertTrue(frame.contains(Arrays.<Object>asList("u_roughness", 0.8f)) && frame.contains(Arrays.<Object>asList("u_metallic", 0f)));
            float[] normal = new com.badlogic.gdx.math.Matrix3().set(parts[0].worldTransform).inv().transpose().val;
            assertTrue(frame.stream().anyMatch(u -> u.get(0).equals("u_normalMatrix") && Arrays.equals((float[]) u.get(3), normal)));
            Vector3[] eye = new Vector3[1];
            onGlThread(() -> eye[0] = new Vector3(((GameListener) Gdx.app.getApplicationListener()).scene.sessionConfig.camera.camera.position));
            assertTrue(frame.stream().anyMatch(u -> u.get(0).equals("u_cameraPosition") && eye[0].epsilonEquals((Float) u.get(1), (Float) u.get(2), (Float) u.get(3), 1f)));
        } finally {
            close(screen);
        }
    }

    /**
     * The image adjustments the settings' sliders store (a luminosity step up from 0, contrast and
     * saturation from 1) reach the shaders of the 3D view's frames.
     */
    @Test
    public void theSettingsImageAdjustmentsReachTheFramesShaders() throws Exception {
        ActivityController<SettingsActivity> settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings.get(), "luminosity").findViewById(R.id.item_settings_next).performClick();
        SettingsActivityTest.row(settings.get(), "contrast").findViewById(R.id.item_settings_next).performClick();
        for (int i = 0; i < 2; i++) {
            SettingsActivityTest.row(settings.get(), "saturation").findViewById(R.id.item_settings_next).performClick();
        }
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            loadedFurniture();
            Set<List<Object>> values = uniformsOfAFrame("glUniform[13]f");
            assertTrue(values.contains(Arrays.<Object>asList("u_luminosity", 0.01f, 0.01f, 0.01f)));
            assertTrue(values.contains(Arrays.<Object>asList("u_contrast", 1.01f)));
            assertTrue(values.contains(Arrays.<Object>asList("u_saturation", 1.02f)));
        } finally {
            close(screen);
        }
    }

    /**
     * The values a frame hands to the shaders' uniforms through the GL calls named by call, each after its
     * uniform's name: the renderer's shaders are rebuilt in the frame, given a location per name (the mock GL's are all 0).
     */
    private static Set<List<Object>> uniformsOfAFrame(String call) throws InterruptedException {
        Set<List<Object>> values = ConcurrentHashMap.newKeySet();
        List<String> names = new java.util.concurrent.CopyOnWriteArrayList<>(Arrays.asList("?"));
        GL20 gl = Gdx.gl20;
        onGlThread(() -> {
            ((PrimaryRenderer) ((GameListener) Gdx.app.getApplicationListener()).renderer).shaderProvider.dispose();
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class<?>[] {GL20.class}, (proxy, method, args) -> {
                    if (method.getName().equals("glGetUniformLocation")) {
                        if (!names.contains(args[1])) names.add((String) args[1]);
                        return names.indexOf(args[1]);
                    }
                    if (method.getName().matches(call)) {
                        List<Object> named = new java.util.ArrayList<>(Arrays.asList(args));
                        named.set(0, names.get((Integer) args[0]));
                        values.add(named);
                    }
                    return method.invoke(gl, args);
                });
        });
        onGlThread(() -> { });
        onGlThread(() -> Gdx.gl = Gdx.gl20 = gl);
        return values;
    }

    /** A tap on the furniture in the 3D view picks it: the placer's selection holds it, its model tinted by its shader. */
    @Test
    public void aTapOnTheFurniturePicksIt() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            Furniture2 furniture = loadedFurniture();
            GameListener listener = (GameListener) Gdx.app.getApplicationListener();
            touch(listener, furniture, 0, 0, false);
            assertTrue(listener.scene.placer.sel.hasSelection());
            assertEquals(furniture, listener.scene.placer.sel.selection.selectedObjs.get(0));
            // The next frame's shader for the tinted part is built for its tint (before uniformsOfAFrame rebuilds them all).
            String[] tinted = new String[1];
            onGlThread(() -> tinted[0] = ((ModelShader) ((PrimaryRenderer) listener.renderer).shaderProvider.getShader(firstPart(furniture)))
                    .program.getFragmentShaderSource());
            assertTrue(tinted[0].contains("#define emissiveColorFlag\n"));
            assertEquals(ColorTarget.SELECTION_GROUP_1.getColor().toIntBits(), ((ColorAttribute) ((FurnitureModel) furniture.model)
                    .instance.materials.first().get(ColorAttribute.Emissive)).color.toIntBits(), 0f);
            com.badlogic.gdx.graphics.Color tint = ColorTarget.SELECTION_GROUP_1.getColor();
            // The tint is the platform's selection colour (its effect colour SELECTION_MAIN), not white.
            assertEquals(AppController.Companion.getAppImplementation().getEffectColor(app.controller.AppImplementation.EffectType.SELECTION_MAIN).toIntBits(), tint.toIntBits());
            assertTrue(uniformsOfAFrame("glUniform4f").stream().anyMatch(u -> u.subList(1, 5).equals(Arrays.asList(tint.r, tint.g, tint.b, tint.a))));
            // A tap on the empty view then lets it go, its tint with it.
            onGlThread(() -> {
                Gdx.input.getInputProcessor().touchDown(3, 3, 0, 0);
                Gdx.input.getInputProcessor().touchUp(3, 3, 0, 0);
            });
            assertFalse(listener.scene.placer.sel.hasSelection());
            assertNull(((FurnitureModel) furniture.model).instance.materials.first().get(ColorAttribute.Emissive));
            // Picked again, a second tap on it lets it go too, its tint with it.
            touch(listener, furniture, 0, 0, false);
            assertTrue(listener.scene.placer.sel.hasSelection());
            touch(listener, furniture, 0, 0, false);
            assertFalse(listener.scene.placer.sel.hasSelection());
            assertNull(((FurnitureModel) furniture.model).instance.materials.first().get(ColorAttribute.Emissive));
        } finally {
            close(screen);
        }
    }

    /**
     * In multi-selection (its button), a furniture tapped again leaves the selection and loses its tint, while
     * the other one selected keeps it; the scene's two furnitures: a second Oslo sofa added to the project, moved aside.
     */
    @Test
    public void aSelectedFurnitureTappedAgainInMultiSelectionLosesItsTint() throws Exception {
        Intent configurator = ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa");
        Configuration second = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet();
        second.transformations().setPosition(new Vec3Data(1500f, 0f, 0f));
        AppController.Companion.getAssetLoader().data().getSession().getProject().addConfiguration(second);
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            loadedFurniture();
            ProjectsActivityTest.waitFor(() -> objectCount() == 2);
            ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            Furniture2 a = objects.items.get(0);
            Furniture2 b = objects.items.get(1);
            GameListener listener = (GameListener) Gdx.app.getApplicationListener();
            ConfiguratorActivityTest.viewOf(screen.get()).buttonView(MenuItemType.MULTI_SELECTION).performClick();
            ProjectsActivityTest.waitFor(() -> listener.scene.placer.sel.boxMode);
            touch(listener, a, 0, 0, false);
            touch(listener, b, 0, 0, false);
            touch(listener, a, 0, 0, false);
            assertFalse(listener.scene.placer.sel.selection.contains(a));
            assertTrue(listener.scene.placer.sel.selection.contains(b));
            int tint = ColorTarget.SELECTION_GROUP_1.getColor().toIntBits();
            for (Furniture2 furniture : Arrays.asList(a, b)) {
                ColorAttribute emissive = (ColorAttribute) ((FurnitureModel) furniture.model).instance.materials.first().get(ColorAttribute.Emissive);
                assertEquals(furniture == b, emissive != null && emissive.color.toIntBits() == tint);
            }
            // The camera frames both sofas.
            boolean[] framed = new boolean[1];
            onGlThread(() -> framed[0] = listener.scene.engineContext.camera.controller.state.getTarget().contains(a.getWorldBoundingBox().getCenter())
                    && listener.scene.engineContext.camera.controller.state.getTarget().contains(b.getWorldBoundingBox().getCenter()));
            assertTrue(framed[0]);
            // b moved 2 m behind a on the camera's line through a's centre: a tap there meets both, and picks a, the nearest.
            onGlThread(() -> b.setPosition(a.getWorldBoundingBox().getCenter().sub(listener.scene.sessionConfig.camera.camera.position)
                    .nor().scl(2000f).add(a.getPosition()), false));
            touch(listener, a, 0, 0, false);
            assertTrue(listener.scene.placer.sel.selection.contains(a));
        } finally {
            close(screen);
        }
    }

    /**
     * The 3D scene wears each configuration's shades: of a project's two sofas, the one wearing Fjord blue and
     * the one wearing Cognac leather draw their cover (the GLB's material of the zone, "1") each in its shade
     * file's colour, turned by its zone's texture rotation (90).
     */
    @Test
    public void twoSofasDrawTheirCoverInTheShadeEachWears() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        ConfigurationSession session = new ConfigurationSession();
        for (long shade : new long[] {2L, 3L}) {
            Configuration sofa = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet();
            for (ConfigurableTarget zone : sofa.targets.allTargets()) {
                for (PartInstance cover : zone.isForShades ? zone.allInstances : List.<PartInstance>of()) {
                    sofa.storeDisplayedPart((BasePart<?, ?>) DataLayer.Companion.configurations().createPart(sofa, PartToDisplay.fromItemId(
                            ModifiableType.SHADES, cover, sofa.modifiableForInstanceId(cover.location().parentId, false), shade)));
                }
            }
            session.getProject().addConfiguration(sofa);
        }
        new OpenProjectAction(session.getProject()).invoke();
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, SplashScreenActivityTest.nextStarted(home)).setup();
        try {
            ProjectsActivityTest.waitFor(() -> objectCount() == 2);
            List<String> covers = new java.util.ArrayList<>();
            onGlThread(() -> ((ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId)).items.forEach(sofa -> covers.add(
                    ((ColorAttribute) ((FurnitureModel) sofa.model).instance.getMaterial("1").get(ColorAttribute.Diffuse)).color + " "
                    + ((FloatAttribute) ((FurnitureModel) sofa.model).instance.getMaterial("1").get(FloatMaterialAttribute.TextureRotation)).value)));
            assertEquals(Arrays.asList("193fb2ff 90.0", "995426ff 90.0"), covers);
        } finally {
            close(screen);
        }
    }

    /**
     * A shade or theme picked in the chooser dresses the open sofa: Fjord blue, Cognac leather, Cognac leather
     * again (taken off: the model's own), then Fjord blue and Heather grey (no material file: the model's own) each
     * change the cover drawn, and so do the Leather and Fabric themes; the cover's drawn material takes its zone's
     * texture rotation (the Oslo sofa's cover: 90).
     */
    @Test
    public void aShadeOrThemePickedInTheChooserChangesTheCoverDrawn() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            FurnitureModel sofa = (FurnitureModel) loadedFurniture().model;
            View panel = Chooser_Container.getInstance(screen.get()).requireView();
            ChooserPanelTest.tap(panel, "Sofa cover");
            String[] drawn = new String[1];
            for (String[] pick : new String[][] {{"Fjord blue", "193fb2ff"}, {"Cognac leather", "995426ff"}, {"Cognac leather", "334c99ff"},
                    {"Fjord blue", "193fb2ff"}, {"Heather grey", "334c99ff"},
                    {"Themes", "334c99ff"}, {"Leather", "995426ff"}, {"Fabric", "334c99ff"}}) {
                ChooserPanelTest.tap(panel, pick[0]);
                for (int i = 0; i < 500 && !pick[1].equals(drawn[0]); i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                    onGlThread(() -> drawn[0] = ((ColorAttribute) sofa.instance.getMaterial("1").get(ColorAttribute.Diffuse)).color.toString());
                }
                assertEquals(pick[0], pick[1], drawn[0]);
            }
            float[] rotation = new float[1];
            onGlThread(() -> rotation[0] = ((FloatAttribute) sofa.instance.getMaterial("1").get(FloatMaterialAttribute.TextureRotation)).value);
            assertEquals(90f, rotation[0], 0f);
        } finally {
            close(screen);
        }
    }

    /** A furniture whose GLB holds its texture in its binary chunk (the Malmo corner sofa's) is drawn with that image. */
    @Test
    public void aGlbsEmbeddedTextureIsLoadedWithIt() throws Exception {
        HomeActivity home = ProjectsActivityTest.home();
        ProjectRequests.loadFurniture(new DisposableRegistry(), 3L, null,
                ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG, Throwable::printStackTrace);
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, SplashScreenActivityTest.nextStarted(home)).setup();
        try {
            Furniture2 malmo = loadedFurniture();
            int[] size = new int[2];
            onGlThread(() -> {
                com.badlogic.gdx.graphics.Texture texture = ((TextureAttribute) ((FurnitureModel) malmo.model).instance.getMaterial("1")
                        .get(TextureAttribute.Diffuse)).textureDescription.texture;
                size[0] = texture.getWidth();
                size[1] = texture.getHeight();
            });
            // The embedded image's size (its pixels are let go once uploaded).
            org.junit.Assert.assertArrayEquals(new int[] {2, 2}, size);
        } finally {
            close(screen);
        }
    }

    /** A furniture whose configuration gives it a place (a project saved with it moved) is loaded there, not where the placer would put it. */
    @Test
    public void aFurnitureIsLoadedWhereItsConfigurationPutsIt() throws Exception {
        Intent configurator = ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa");
        AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations().get(0)
                .transformations().setPosition(new Vec3Data(5000f, 0f, 0f));
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            assertEquals(5000f, loadedFurniture().getPosition().x, 1e-2f);
        } finally {
            close(screen);
        }
    }

    /** An accessory the opened configuration holds (a project saved with it) is loaded on its furniture's slot. */
    @Test
    public void anAccessoryTheConfigurationHoldsIsLoadedOnItsFurniture() throws Exception {
        Intent configurator = ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa");
        Configuration configuration = AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations().get(0);
        AssemblyLocation side = configuration.structure().<AssemblyLocation>allTargets(ModifiableType.ACCESSORIES).iterator().next();
        PartInstance onSide = PartInstance.from(configuration, configuration.structure(), side);
        configuration.storeDisplayedPart(DataLayer.Companion.configurations().createPart(configuration,
                PartToDisplay.fromItemId(ModifiableType.ACCESSORIES, onSide, configuration.structure(), 2L)));
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            Furniture2 sofa = loadedFurniture();
            assertNotNull(sofa.findAccessoryById(onSide.id()));
            // The Footstool stands at the sofa's "seat_side" anchor (its anchors file), 1.5 m from the sofa's centre: the two measure 2.5 m.
            assertEquals(2500f, worldWidth(sofa), 1f);
        } finally {
            close(screen);
        }
    }

    /**
     * A 3D view opened with the chooser panel beside it after another one closed takes its furniture, and
     * holds only it.
     */
    @Test
    public void aViewOpenedAfterAClosedOneHoldsOnlyItsOwnFurniture() throws Exception {
        ActivityController<VisualizationActivityLandscape> first = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            assertNotNull(Chooser_Container.getInstance(first.get()));
            loadedFurniture();
        } finally {
            close(first);
        }
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            assertNotNull(Chooser_Container.getInstance(screen.get()));
            Furniture2 furniture = loadedFurniture();
            ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            assertEquals(1, objects.items.size);
            assertEquals(furniture, objects.firstItem());
        } finally {
            close(screen);
        }
    }

    /**
     * A closed 3D view lets go of its furniture's model: the next view loads the model's file as it is then
     * on disk (as a sync downloads a changed one anew), here the GLB's cube doubled to 2 m.
     */
    @Test
    public void theNextViewLoadsTheModelFileAsItIsThenOnDisk() throws Exception {
        Intent configurator = ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa");
        ActivityController<VisualizationActivityLandscape> first =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        java.nio.file.Path glb;
        try {
            glb = java.nio.file.Paths.get(((FurnitureModel) loadedFurniture().model).getName());
        } finally {
            close(first);
        }
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(glb)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The positions open the binary chunk, after the JSON one: 24 points of 3 floats.
        for (int at = 28 + bytes.getInt(12), i = 0; i < 72; i++) bytes.putFloat(at + 4 * i, 2 * bytes.getFloat(at + 4 * i));
        java.nio.file.Files.write(glb, bytes.array());
        ActivityController<VisualizationActivityLandscape> screen =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, configurator).setup();
        try {
            assertEquals(2000f, worldWidth(loadedFurniture()), 1e-2f);
        } finally {
            close(screen);
        }
        // Changed on the server, the model is downloaded anew at the next log-in's sync, over the file on disk.
        Thread.sleep(1100);
        backOffice.server().change("documents", 2L, "file_size", 0);
        ActivityController<VisualizationActivityLandscape> synced =
                Robolectric.buildActivity(VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            assertEquals(1000f, worldWidth(loadedFurniture()), 1e-2f);
        } finally {
            close(synced);
        }
    }

    /**
     * The parametric loader's rules: a cupboard's width is shared by its door panel count (its extra), one
     * panel each; an accessory of it loads only onto a cupboard (the Oslo sofa is none).
     */
    @Test
    public void aCupboardsCountSharesItsWidthAndItsAccessoriesNeedACupboard() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            Furniture2 sofa = loadedFurniture();
            float[] widths = new float[3];
            float[] corner = new float[2];
            RuntimeException[] refused = new RuntimeException[1];
            onGlThread(() -> {
                ModelParam<File> wardrobe = new ModelParam<>(null, null, "", Model3D.Type.furniture, "wardrobe");
                wardrobe.sizeX = 120f;
                wardrobe.sizeY = 200f;
                wardrobe.sizeZ = 50f;
                wardrobe.extra = "{\"doorPanelCount\":4}";
                CupboardFurniture cupboard = (CupboardFurniture) new ParamModelLoader().createRoom(wardrobe);
                widths[0] = cupboard.panels.size;
                widths[1] = cupboard.panels.get(0).getWorldBoundingBox().getDimensions().x;
                widths[2] = cupboard.getWorldBoundingBox().getDimensions().x;
                corner[0] = cupboard.getWorldBoundingBox().getMin().x;
                corner[1] = cupboard.getWorldBoundingBox().getMin().z;
                cupboard.remove();
                ModelParam<File> shelf = new ModelParam<>(null, null, "", Model3D.Type.accessory, "shelf");
                shelf.parentId = sofa.furnitureId;
                try {
                    new ParamModelLoader().createItem(shelf, sofa);
                } catch (GdxRuntimeException e) {
                    refused[0] = e;
                }
            });
            assertEquals(4f, widths[0], 0f);
            assertEquals(30f, widths[1], 1e-2f);
            assertEquals(120f, widths[2], 1e-2f);
            // Its panels stand side by side about its origin, their depth centred on it.
            assertEquals(-60f, corner[0], 1e-2f);
            assertEquals(-25f, corner[1], 1e-2f);
            assertTrue(refused[0].getMessage().contains("Cupboard"));
        } finally {
            close(screen);
        }
    }

    /** A touch that moves on (a drag over the furniture, sideways or down), or a finger lifted from a pinch, picks nothing: the selection stays empty. */
    @Test
    public void aDragOverTheFurniturePicksNothing() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            Furniture2 furniture = loadedFurniture();
            GameListener listener = (GameListener) Gdx.app.getApplicationListener();
            touch(listener, furniture, 40, 0, false);
            touch(listener, furniture, 0, 40, false);
            touch(listener, furniture, 0, 0, true);
            assertFalse(listener.scene.placer.sel.hasSelection());
            // Once the pinch's fingers are lifted, a tap picks it.
            touch(listener, furniture, 0, 0, false);
            assertTrue(listener.scene.placer.sel.hasSelection());
        } finally {
            close(screen);
        }
    }

    /**
     * Left alone for its idle delay (a tap on it ends before, and no finger stays on it till a pause), the 3D view orbits
     * its furniture: the camera turns about the centre of the furniture's box, until a finger touches the view.
     */
    @Test
    public void anIdleViewOrbitsAboutItsFurniture() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            loadedFurniture();
            CameraRig rig = ((GameListener) Gdx.app.getApplicationListener()).scene.engineContext.camera;
            // Loaded, the camera frames the sofa's box whole: its field of view sees the view's height at 16:9 of it
            // at least, from where that field of view takes in the box's diagonal.
            double[] framed = new double[3];
            onGlThread(() -> {
                framed[0] = rig.controller.state.camera.getFieldOfView();
                framed[1] = rig.controller.state.camera.getPosition().dst(rig.controller.state.getTarget().getCenter());
                framed[2] = rig.controller.state.getTarget().getDimensions().length() / 2
                        / Math.tan(Math.toRadians(rig.controller.state.camera.getFieldOfView()) / 2);
            });
            float width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
            assertEquals(Math.toDegrees(2 * Math.atan(height / 2 / Math.max(width, 16f / 9 * height))), framed[0], 1e-2);
            assertEquals(framed[2], framed[1], framed[2] / 100);
            // A tap on the empty view before leaves it idle.
            onGlThread(() -> {
                Gdx.input.getInputProcessor().touchDown(3, 3, 0, 0);
                Gdx.input.getInputProcessor().touchUp(3, 3, 0, 0);
            });
            // A finger left on the view, when a second one is lifted, keeps it from orbiting.
            onGlThread(() -> {
                Gdx.input.getInputProcessor().touchDown(3, 3, 0, 0);
                Gdx.input.getInputProcessor().touchDown(20, 20, 1, 0);
                Gdx.input.getInputProcessor().touchUp(20, 20, 1, 0);
                rig.autoRotateDelay = rig.idleTimer.elapsedSeconds() + 0.5f;
            });
            Thread.sleep(1500);
            assertFalse(rig.autoRotating);
            // The screen paused, its view forgets the finger, which is lifted for the scene too; its idle time
            // counts from the resume.
            screen.pause().resume();
            onGlThread(() -> rig.autoRotateDelay = 1f);
            for (int i = 0; i < 300 && !rig.autoRotating; i++) {
                Thread.sleep(10);
            }
            assertTrue(rig.autoRotating);
            double[] yaw = {rig.orbitAngles.yaw};
            // The orbit eases in over two seconds.
            Thread.sleep(2500);
            Vector3[] lookAt = new Vector3[2];
            // It orbits at the distance where the camera's field of view takes in the sofa's box, and at the
            // default placement's pitch (20° above the horizon: 70° from +y).
            double[] distance = new double[2];
            double[] pitch = new double[1];
            onGlThread(() -> {
                yaw[0] -= rig.orbitAngles.yaw;
                pitch[0] = rig.orbitAngles.pitch;
                lookAt[0] = new Vector3(rig.lookAt);
                lookAt[1] = new Vector3(rig.controller.state.center);
                distance[0] = rig.orbitAngles.distance;
                distance[1] = rig.controller.state.getTarget().getDimensions().length() / 2
                        / Math.tan(Math.toRadians(rig.controller.state.camera.getFieldOfView()) / 2);
            });
            // It turns one way: its yaw grows.
            assertTrue("turned by " + -yaw[0], yaw[0] < -1e-2);
            assertTrue(lookAt[0] + " " + lookAt[1], lookAt[0].epsilonEquals(lookAt[1], 1f));
            assertEquals(distance[1], distance[0], distance[1] / 100);
            assertEquals(Math.toRadians(70), pitch[0], 1e-2);
            // A finger put on the view stops the orbit.
            onGlThread(() -> Gdx.input.getInputProcessor().touchDown(500, 300, 0, 0));
            yaw[0] = rig.orbitAngles.yaw;
            Thread.sleep(300);
            onGlThread(() -> Gdx.input.getInputProcessor().touchUp(500, 300, 0, 0));
            assertFalse(rig.autoRotating);
            assertEquals(yaw[0], rig.orbitAngles.yaw, 1e-6);
        } finally {
            close(screen);
        }
    }

    /**
     * In the screenshot generator, a screenshot script shoots the configuration of its batch once the
     * configurator has loaded it into the 3D view, then ends with its results zipped; a script reported
     * while it runs is ignored.
     */
    @Test
    public void aScreenshotScriptShootsItsConfigurationThenEnds() throws Exception {
        // One shot for each camera view, in the zipped results under the name needsScreenshot looks for (prefix, furniture, reference, view).
        ZipFile zip = shotsOf("{\"script\": \"screenshot_furnitures\", \"camera_views\": [{\"name\": \"front\"}, {\"name\": \"side\"}], \"batches\": [{\"products\": [\"OSLO\"]}]}",
                "{\"script\": \"report_themes_configuration_ids\", \"batches\": [{\"products\": [\"BERGEN\"]}]}");
        assertNull(zip.getEntry("Results/NAMING_DEFAULT_BERGEN_BERGEN-.png"));
        assertNotNull(zip.getEntry("Results/NAMING_DEFAULT_OSLO_OSLO-_side.png"));
        BufferedImage shot = ImageIO.read(zip.getInputStream(zip.getEntry("Results/NAMING_DEFAULT_OSLO_OSLO-_front.png")));
        // The whole frame of the 3D view.
        assertEquals(frameWidth + "x" + frameHeight, shot.getWidth() + "x" + shot.getHeight());
        // Without keep_output_between_runs the results folder is emptied once zipped.
        assertFalse(new File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS), "NAMING_DEFAULT_OSLO_OSLO-_front.png").exists());
        // Its execution report, zipped with the shots, counts a pass a view.
        String report = new String(zip.getInputStream(zip.getEntry("Script execution report.txt")).readAllBytes(), "UTF-8");
        assertTrue(report, report.contains("Processed 2 configurations"));
        // The remaining count it shows counts a shot a view.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Remaining : 2"));
    }

    /**
     * An accessory screenshot script shoots each accessory the furniture takes, each under its own name;
     * kept between runs, its shots are not taken again by the next run.
     */
    @Test
    public void anAccessoryScreenshotScriptShootsEachAccessory() throws Exception {
        String json = "{\"script\": \"screenshot_accessories\", \"keep_output_between_runs\": \"true\", \"batches\": [{\"products\": [\"OSLO\"]}]}";
        ZipFile zip = shotsOf(json);
        assertNotNull(zip.getEntry("Results/NAMING_DEFAULT_OSLO_OSLO-_CUSHION-40.png"));
        assertNotNull(zip.getEntry("Results/NAMING_DEFAULT_OSLO_OSLO-_FOOTSTOOL.png"));
        zip = shotsOf(json);
        String report = new String(zip.getInputStream(zip.getEntry("Script execution report.txt")).readAllBytes(), "UTF-8");
        assertFalse(report, report.contains("Processed"));
    }

    /** A possibilities screenshot script shoots each possibility, those that differ only by an accessory too. */
    @Test
    public void aPossibilitiesScreenshotScriptShootsEachPossibility() throws Exception {
        ZipFile zip = shotsOf("{\"script\": \"screenshot_possibilities\", \"batches\": [{\"products\": [\"OSLO\"], \"possibilities\": \"true\", \"child_possibilities\": \"true\"}]}");
        for (String name : List.of("OSLO-", "OSLO-GREY", "OSLO-_CUSHION-40", "OSLO-_FOOTSTOOL")) {
            assertNotNull(name, zip.getEntry("Results/NAMING_DEFAULT_OSLO_" + name + ".png"));
        }
    }

    /** A themes screenshot script shoots each theme of the furniture on screen, chosen on it in place, then ends. */
    @Test
    public void aThemesScreenshotScriptShootsEachThemeOfTheFurnitureOnScreen() throws Exception {
        ZipFile zip = shotsOf("{\"script\": \"screenshot_themes\", \"batches\": [{\"products\": [\"OSLO\"]}]}");
        assertNotNull(zip.getEntry("Results/NAMING_DEFAULT_OSLO_OSLO-GREY_1.png"));
        assertNotNull(zip.getEntry("Results/NAMING_DEFAULT_OSLO_OSLO-COGNAC_2.png"));
        // The sofa on screen wears the last theme shot.
        assertEquals("OSLO-COGNAC", shownReference);
    }

    /** The reference of the configuration on screen and the 3D view's frame size when the last script run ended. */
    private String shownReference;
    private int frameWidth, frameHeight;

    /** Runs the screenshot script of json on the Oslo sofa's 3D view until it ends (reporting reportedWhileRunning meanwhile), then gives its zipped results. */
    private ZipFile shotsOf(String json, String... reportedWhileRunning) throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        ModelConfiguration.isScreenshotGenerator = true;
        try {
            loadedFurniture();
            // The zip is shared from this test's data folder, not an earlier test's.
            ConfiguratorActivityTest.forgetTheFileProvidersRoots();
            ConfiguratorScripts scripts = ((ConfiguratorController) AppController.Companion.getAssetLoader()).getScripts();
            scripts.reportOutput(json);
            ConfiguratorActivityTest.loadForTheScript(scripts, reportedWhileRunning);
            assertTrue(scripts.isReady());
            shownReference = AppController.Companion.getAssetLoader().data().getConfiguration().reference();
            frameWidth = Gdx.graphics.getBackBufferWidth();
            frameHeight = Gdx.graphics.getBackBufferHeight();
            return new ZipFile(new File(Model.files().directoryFor(DirectoryType.TEMP), "Script_zips/Script result - Nordhus living.zip"));
        } finally {
            ModelConfiguration.isScreenshotGenerator = false;
            close(screen);
        }
    }

    /**
     * A screenshot of the 3D view hands its shadow simulation (the send's default one) to the scene's
     * camera with the frame's commands.
     */
    @Test
    public void aScreenshotsShadowSimulationReachesTheCamera() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            loadedFurniture();
            GameListener listener = (GameListener) Gdx.app.getApplicationListener();
            assertNull(listener.scene.engine.builder);
            screen.get().getConfiguratorFragment().takeScreenshot(SendOrigin.SendButton.MENU_END_ACTIONS);
            for (int i = 0; i < 500 && listener.scene.engine.builder == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowConfig shadows = listener.scene.engine.builder.config;
            assertEquals(-30f, shadows.lowerBound, 0f);
            assertEquals(1.5f, shadows.scale, 0f);
            assertEquals(-1L, shadows.startId);
        } finally {
            close(screen);
        }
    }

    /**
     * The Footstool tapped in the panel's tab of the Oslo sofa's seat side (which holds no accessory: the tab lists
     * the catalogue's ones) goes on the configuration, with its price, and reaches the 3D scene: it is attached to the sofa's
     * "seat_side" slot (its anchors file) with its own model (the cube), which the frame draws (GameListener.drawFrame).
     */
    @Test
    public void anAccessoryTappedInThePanelGoesOnTheFurnitureInThe3dScene() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        try {
            Furniture2 sofa = loadedFurniture();
            assertEquals(1, drawnParts());
            View panel = Chooser_Container.getInstance(screen.get()).requireView();
            // No selection text: its bar above the items stays hidden.
            assertFalse(panel.findViewById(R.id.fragment_part_chooser_top_selection).isShown());
            Configuration configuration = AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations().get(0);
            BigDecimal bare = configuration.price();
            ChooserPanelTest.tap(panel, "Seat side");
            // The sofa picked in the 3D view first: tinted.
            touch((GameListener) Gdx.app.getApplicationListener(), sofa, 0, 0, false);
            List<RecordingAnalyticsSink.Event> events = ((RecordingAnalyticsSink) Analytics.INSTANCE.getDispatcher().getDelegate()).getEvents();
            events.clear();
            ChooserPanelTest.tap(panel, "Footstool");
            shadowOf(Looper.getMainLooper()).idle();
            // The analytics sink hears of the accessory chosen for the sofa.
            assertTrue(events.stream().anyMatch(e -> "accessory".equals(e.getParameters().get("action"))
                    && "FOOTSTOOL".equals(e.getParameters().get("part_ref")) && "Oslo sofa".equals(e.getParameters().get("product_name"))));
            // a configurator event, under the accessory's name.
            assertTrue(events.stream().anyMatch(e -> "configurator".equals(e.getParameters().get("category")) && "Footstool".equals(e.getParameters().get("part_name"))));
            // Added where nothing stood, an accessory without shades resets the panel (no move on to the sofa's shades).
            assertEquals("Seat side", Chooser_Container.getInstance(screen.get()).getCurrentTab().getTitle());
            Accessory footstool = configuration.accessories().values().iterator().next();
            assertEquals("Footstool", footstool.name());
            // Its served price (149) is added to the sofa's.
            assertEquals(0, bare.add(new BigDecimal("149")).compareTo(configuration.price()));
            // The recap lists it (the seat side is a location the salesperson configures).
            assertTrue(ProjectRecapView.classicUsage(configuration, new Project()).getItems().stream().anyMatch(item ->
                    item instanceof ConfigurationViewPart && ((ConfigurationViewPart) item).name().equals("Footstool")));
            assertEquals(2, drawnPartsOtherThan(1));
            assertNotNull(sofa.findAccessoryById(footstool.relationship().id()));
            // Put on the picked sofa, it is tinted with it.
            assertEquals(ColorTarget.SELECTION_GROUP_1.getColor().toIntBits(), ((ColorAttribute) ((FurnitureModel) sofa.findAccessoryById(
                    footstool.relationship().id()).model).instance.materials.first().get(ColorAttribute.Emissive)).color.toIntBits(), 0f);
            // It stands beside the 1 m sofa, at its anchor 1.5 m from the sofa's centre: the two measure 2.5 m.
            assertEquals(2500f, worldWidth(sofa), 1f);
            // Upright at the anchor, it leaves the sofa standing on the floor.
            float[] bottom = new float[1];
            onGlThread(() -> bottom[0] = sofa.model.getWorldBoundingBox().getMin().y);
            assertEquals(0f, bottom[0], 1f);
            // Tapped again, it comes off the configuration and off the sofa in the 3D scene, and the camera
            // frames the 1 m sofa alone again.
            ChooserPanelTest.tap(panel, "Footstool");
            assertTrue(configuration.accessories().isEmpty());
            assertEquals(0, bare.compareTo(configuration.price()));
            assertEquals(1, drawnPartsOtherThan(2));
            float[] width = new float[1];
            onGlThread(() -> width[0] = ((GameListener) Gdx.app.getApplicationListener()).scene.engineContext.manipulator
                    .getTarget().getDimensions().x);
            assertEquals(1000f, width[0], 1f);
        } finally {
            close(screen);
        }
    }

    /**
     * A furniture added from the 3D view's catalogue ("See in 3D", ADD_CONFIGURATIONS) opens a new view
     * on the session: its scene holds each furniture of the session once, not the open view's ones again, and its
     * buttons are those of two furnitures.
     */
    @Test
    public void aFurnitureAddedFromThe3dViewIsInTheNewViewsSceneWithEachOtherOnce() throws Exception {
        ActivityController<VisualizationActivityLandscape> screen = Robolectric.buildActivity(
                VisualizationActivityLandscape.class, ConfiguratorActivityTest.tapHomeShortcut("Oslo sofa")).setup();
        ActivityController<VisualizationActivityLandscape> added = null;
        try {
            loadedFurniture();
            ProjectRequests.loadFurniture(new DisposableRegistry(), 3L, null,
                    ConfigurationSession.ConfigurationAction.ADD_CONFIGURATIONS, Throwable::printStackTrace);
            Intent next = null;
            for (int i = 0; i < 2000 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen.get()).getNextStartedActivity();
            }
            assertNotNull(next);
            // The new screen covers the first one, which pauses, as on a device.
            screen.pause();
            added = Robolectric.buildActivity(VisualizationActivityLandscape.class, next).setup();
            // The session's furnitures load on the new view: the sofa and the Malmo corner sofa.
            for (int i = 0; i < 1000 && objectCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            java.util.List<Long> furnitureIds = new java.util.ArrayList<>();
            java.util.List<BoundingBox> boxes = new java.util.ArrayList<>();
            onGlThread(() -> {
                for (Furniture2 furniture : ((ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId)).items) {
                    furnitureIds.add(furniture.furnitureId);
                    boxes.add(new BoundingBox(furniture.getWorldBoundingBox()));
                }
            });
            String session = furnitureIds + " of " + AppController.Companion.getAssetLoader().data().getSession().getProject().basicConfigurations();
            assertEquals(session, java.util.Arrays.asList(1L, 2L), furnitureIds);
            // The placer puts them where they do not overlap (by more than a millimetre on the floor).
            BoundingBox a = boxes.get(0), b = boxes.get(1);
            assertFalse(a + " and " + b, a.min.x < b.max.x - 1 && b.min.x < a.max.x - 1 && a.min.z < b.max.z - 1 && b.min.z < a.max.z - 1);
            // A frame draws both: the second one's part goes to the shaders with its world transform too.
            float[][] second = new float[1][];
            onGlThread(() -> second[0] = firstPart(((ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId)).items.get(1)).worldTransform.val.clone());
            assertTrue(uniformsOfAFrame("glUniformMatrix4fv").stream().anyMatch(u -> Arrays.equals((float[]) u.get(3), second[0])));
            // A touch on the new screen is one touch: the covered first screen takes none (its scene would pick and tint the sofa too).
            AtomicInteger touches = new AtomicInteger();
            util.signal.Consumer<Object> counter = t -> touches.incrementAndGet();
            observables.ObservableStates.touchSignal.subscribe(counter);
            onGlThread(() -> Gdx.input.getInputProcessor().touchDown(3, 3, 0, 0));
            observables.ObservableStates.touchSignal.unsubscribe(counter);
            onGlThread(() -> Gdx.input.getInputProcessor().touchUp(3, 3, 0, 0));
            assertEquals(1, touches.get());
            // Two furnitures: the multi-selection button shows and the product navigation does not.
            VisualizationFragment view = ConfiguratorActivityTest.viewOf(added.get());
            ProjectsActivityTest.waitFor(() -> view.getButtonsController().getButtons().get(MenuItemType.MULTI_SELECTION).isVisible());
            assertFalse(view.getButtonsController().getButtons().get(MenuItemType.NEXT_PRODUCT).isVisible());
            assertFalse("previous product hidden", view.buttonView(MenuItemType.PREVIOUS_PRODUCT).isShown());
            // Multi-selection is not on yet: its button is not activated.
            assertFalse("multi-selection not activated", view.buttonView(MenuItemType.MULTI_SELECTION).isActivated());
            // No single furniture: neither its videos nor its product sheet are offered.
            assertFalse("videos hidden", view.buttonView(MenuItemType.VIDEOS).isShown());
            assertFalse("datasheet hidden", view.buttonView(MenuItemType.DATASHEET).isShown());
            // The chooser edits one configuration: no shades panel is offered for the two at once.
            assertFalse("shades hidden", view.buttonView(MenuItemType.CONFIGURE_SHADES).isShown());
            // Multi-selection switched on ends when the catalogue step opens.
            view.buttonView(MenuItemType.MULTI_SELECTION).performClick();
            ConfiguratorController configurator = (ConfiguratorController) AppController.Companion.getAssetLoader();
            assertTrue(configurator.getConfigurationController().isMultiSelection());
            view.buttonView(MenuItemType.ADD_FURNITURE).performClick();
            assertFalse(configurator.getConfigurationController().isMultiSelection());
            // The recap step lists both, checked; the second unchecked, its recap holds the first alone checked.
            com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment main = added.get().getConfiguratorFragment();
            main.runOnController(new actions.StepSelectAction(com.talrerel.osmose.android.util.VisualizationSteps.Step.RECAP, main));
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView list = added.get().findViewById(R.id.fragment_recap_list);
            assertEquals(2, list.getChildCount());
            ((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.item_configuration_checkbox)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The refreshed list shows the second's check box, unchecked.
            android.widget.CheckBox secondBox = list.getChildAt(1).findViewById(R.id.item_configuration_checkbox);
            assertTrue(secondBox.isShown() && !secondBox.isChecked());
            app.callbacks2.RecapController recap = (app.callbacks2.RecapController) added.get().getController(
                    app.home.contract.NavigationController.NavigationItem.RECAP_ONLY);
            java.util.Map<Configuration, Boolean> checked = recap.getSelectedConfigurations();
            java.util.List<Configuration> configurations = recap.getProject().basicConfigurations();
            assertEquals(Arrays.asList(true, false), Arrays.asList(checked.get(configurations.get(0)), checked.get(configurations.get(1))));
            // Left as on a device (the first screen comes back before the new one is destroyed), the new screen gives the
            // first one back, which shows the session's two furnitures again.
            added.get().finish();
            added.pause();
            screen.resume();
            added.stop().destroy();
            added = null;
            for (int i = 0; i < 1000 && objectCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, objectCount());
        } finally {
            if (added != null) {
                close(added);
                // The first screen comes back once the new one is closed, as on a device; close then pauses it.
                screen.resume();
            }
            close(screen);
        }
    }

    /** The furniture's first part, as a frame hands it to the shader provider; read on the GL thread. */
    private static Renderable firstPart(Furniture2 furniture) {
        Array<Renderable> all = new Array<>();
        ((FurnitureModel) furniture.model).instance.getRenderables(all, new FlushablePool<Renderable>() {
            @Override
            protected Renderable newObject() {
                return new Renderable();
            }
        });
        return all.first();
    }

    /** The parts a frame draws (GameListener.drawFrame): the drawnParts of the scene's furnitures. */
    static int drawnParts() throws InterruptedException {
        int[] count = new int[1];
        onGlThread(() -> {
            for (Furniture2 furniture : ((ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId)).items) {
                count[0] += GameListener.drawnParts(furniture).size();
            }
        });
        return count[0];
    }

    /** The parts a frame draws once they are other than before, waited for a few seconds. */
    private static int drawnPartsOtherThan(int before) throws InterruptedException {
        int drawn = drawnParts();
        for (int i = 0; i < 500 && drawn == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            drawn = drawnParts();
        }
        return drawn;
    }

    /**
     * As the view's camera frames it, the furniture is touched at the middle of its box on the screen,
     * then released dragX pixels to the right and dragY lower, on the 3D view's input; pinched, by a second finger.
     */
    static void touch(GameListener listener, Furniture2 furniture, int dragX, int dragY, boolean pinched) throws InterruptedException {
        onGlThread(() -> {
            Camera camera = listener.scene.sessionConfig.camera.camera;
            Vector3 middle = furniture.getWorldBoundingBox().getCenter();
            Vector3 at = camera.project(new Vector3(middle));
            int x = (int) at.x;
            int y = Gdx.graphics.getHeight() - (int) at.y;
            // Pinched, a first finger goes down in a corner before, and is lifted after.
            if (pinched) Gdx.input.getInputProcessor().touchDown(3, 3, 0, 0);
            Gdx.input.getInputProcessor().touchDown(x, y, pinched ? 1 : 0, 0);
            Gdx.input.getInputProcessor().touchUp(x + dragX, y + dragY, pinched ? 1 : 0, 0);
            if (pinched) Gdx.input.getInputProcessor().touchUp(3, 3, 0, 0);
        });
    }

    /**
     * The opened furniture once it stands in the 3D scene (the last one the scene's objects got; a closed
     * view leaves them none, and the view may have loaded it before this is called), read after the frame
     * that loaded it.
     */
    public static Furniture2 loadedFurniture() throws InterruptedException {
        Furniture2 furniture = null;
        for (int i = 0; i < 2000 && furniture == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
            furniture = objectCount() > 0 ? objects.items.get(objects.items.size - 1) : null;
        }
        assertNotNull(furniture);
        onGlThread(() -> { });
        return furniture;
    }

    static int objectCount() {
        ObjectSet objects = (ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId);
        return objects == null ? 0 : objects.items.size;
    }

    /** Closes the 3D view as its close button does: its activity finishes, then is destroyed. */
    public static void close(ActivityController<?> screen) {
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    /** Runs the action on the 3D view's thread and waits for it; what it throws is thrown here. */
    public static void onGlThread(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        Gdx.app.postRunnable(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) throw failure[0];
    }

    /** The furniture's width in the 3D scene, read on the GL thread as its frames move it. */
    private static float worldWidth(Furniture2 furniture) throws InterruptedException {
        float[] width = new float[1];
        onGlThread(() -> width[0] = furniture.getWorldBoundingBox().getDimensions().x);
        return width[0];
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
