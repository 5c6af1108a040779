package app.command2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.talrerel.osmose.android.activities.ConfiguratorModelTest;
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

import app.camera.CameraManagerTest;
import app.command.CommandFactory;
import app.files.DocumentFileKey;
import app.files.FileDeleter;
import app.content.ContentData;
import app.material.FloatMaterialAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.Shader;
import app.platform.GameListener;
import app.render2.PrimaryRenderer;
import app.render3.ModelShader;
import app.shader3.PhongShaderProvider;
import app.device.DeviceFlags;
import app.render2.MaterialShaderProvider;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import task.AssetLoadTask;
import app.scene2.ObjectSet;
import color.Color4;
import com.badlogic.gdx.graphics.g3d.Renderable;
import library.SceneMaterials;
import materials.Material2;
import materials.MaterialUsage;
import app.scene4.Furniture2;
import app.scene4.FurnitureModel;
import components.ComponentRegistry;
import configuration.DownloadBatch;
import data.DataLayer;
import scene.build.SceneBuilder;
import data.CatalogStoreTest;
import stubs.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        server = CatalogStoreTest.downloadTheCatalogue();
        host = CameraManagerTest.hostThe3dView();
        VisualizationSceneFragment scene = CameraManagerTest.sceneOf(host);
        for (int i = 0; i < 500 && scene.gameListener.scene == null; i++) Thread.sleep(10);
    }

    @After
    public void stop() {
        ConfiguratorModelTest.close(host);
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

    /**
     * A model file in the app's JSON format (header, binaries, nodes and geometries) with one triangle
     * whose material is given as JSON; matrix, the nodes' transform. Written to a new folder with its binary.
     */
    static File jsonModel(String version) throws Exception {
        return jsonModel(version, 1000f, "{\"mode\": \"TRIANGLES\", \"start\": 0, \"count\": 3, \"material\": 0}");
    }

    /** The JSON model with its triangle's width (its second vertex's x) and its drawing groups. */
    static File jsonModel(String version, float width, String drawingGroups) throws Exception {
        File folder = java.nio.file.Files.createTempDirectory("json-model").toFile();
        java.nio.ByteBuffer bin = java.nio.ByteBuffer.allocate(42).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bin.putFloat(0f).putFloat(0f).putFloat(0f).putFloat(width).putFloat(0f).putFloat(0f).putFloat(0f).putFloat(1000f).putFloat(0f);
        bin.putShort((short) 0).putShort((short) 1).putShort((short) 2);
        java.nio.file.Files.write(new File(folder, "chair.bin").toPath(), bin.array());
        String matrix = "\"matrix\": [1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1]";
        File model = new File(folder, "chair.g3dj");
        java.nio.file.Files.write(model.toPath(), ("{\"version\": [" + version + "],"
                + " \"header\": {\"version\": 2, \"unit\": \"mm\", \"upAxis\": \"Y\"},"
                + " \"binaries\": [{\"uri\": \"chair.bin\"}],"
                + " \"buffers\": [{\"binary\": 0, \"byteOffset\": 0, \"byteLength\": 36},"
                + "   {\"binary\": 0, \"byteOffset\": 36, \"byteLength\": 6, \"format\": \"UNSIGNED_SHORT\"}],"
                + " \"vertexLayouts\": [[[{\"attribute\": \"POSITION\"}]]],"
                + " \"geometries\": [{\"vertexLayout\": 0, \"vertexBuffers\": [0], \"indexBuffer\": 1,"
                + "   \"drawingGroups\": [" + drawingGroups + "]}],"
                + " \"materials\": [{\"name\": \"Oak\", \"type\": \"Phong\", \"color\": [0.5, 0.25, 0.125], \"shininess\": 255,"
                + "   \"opacity\": 0.3, \"specular\": [0.1, 0.2, 0.3]},"
                + "   {\"name\": \"Steel\", \"type\": \"Phong\", \"color\": [0.5, 0.5, 0.5]}],"
                + " \"nodes\": [{\"type\": \"Node3D\", \"name\": \"chair\", " + matrix + ", \"children\": [1]},"
                + "   {\"type\": \"Mesh3D\", \"name\": \"seat\", " + matrix + ", \"geometries\": [0]}],"
                + " \"root\": 0}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return model;
    }

    /** Loads the file through the app's asset loaders (the 3D view's asset gateway) as type, on the 3D view's thread. */
    static Object fetch(File file, Class<?> type) throws Exception {
        AtomicReference<Object> loaded = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                loaded.set(DeviceFlags.instance().fetch(AssetLoadTask.of(file.getPath(), null, false), type));
            } catch (RuntimeException e) {
                loaded.set(e);
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return loaded.get();
    }

    /** A material library in the legacy JSON format (its materials only, by id), version 0.1. */
    static File legacyMaterials(String diffuse) throws Exception {
        File file = new File(java.nio.file.Files.createTempDirectory("legacy").toFile(), "oak.json");
        java.nio.file.Files.write(file.toPath(), ("{\"version\": [0, 1], \"materials\": [{\"id\": [\"oak\", \"seat\"],"
                + " \"type\": \"Lambert\", \"diffuse\": [" + diffuse + "]}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return file;
    }

    /** A legacy JSON material library loads its materials: their ids, shading type and colour. */
    @Test
    public void aLegacyMaterialLibraryIsLoaded() throws Exception {
        SceneMaterials library = (SceneMaterials) fetch(legacyMaterials("0.5, 0.25, 0.125"), SceneMaterials.class);
        Material2 oak = library.materials.get(0);
        assertEquals(Material2.MaterialType.LAMBERT, oak.type);
        assertEquals(java.util.Arrays.asList("oak", "seat"), java.util.Arrays.asList(oak.ids.toArray()));
        assertEquals(new Color4(0.5f, 0.25f, 0.125f, 1f).toString(),
                ((Material2.ColorProperty) oak.properties.get(MaterialUsage.DIFFUSE_USAGE)).value.toString());
    }

    /**
     * A model file in the app's JSON format, read by the app's asset loaders (a model's ContentData, as
     * a furniture's model loads it): its JSON material (a Phong one, its colour and shininess) comes
     * with it, and its part is shaded by the Phong provider.
     */
    @Test
    public void aJsonModelsMaterialIsLoadedWithIt() throws Exception {
        ContentData loaded = (ContentData) fetch(jsonModel("2, 0"), ContentData.class);
        // A small diffuse texture on the Oak material, loaded as the model's textures are (by its path).
        File png = new File(java.nio.file.Files.createTempDirectory("wood").toFile(), "wood.png");
        com.badlogic.gdx.graphics.PixmapIO.writePNG(new com.badlogic.gdx.files.FileHandle(png), new com.badlogic.gdx.graphics.Pixmap(2, 2, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888));
        gltf.MaterialDef wood = new gltf.MaterialDef();
        wood.uri = png.getPath();
        // Tiled four times across and twice up, shifted half a tile across and a quarter up.
        wood.scale.x = 4f;
        wood.scale.y = 2f;
        wood.offset.x = 0.5f;
        wood.offset.y = 0.25f;
        loaded.scene.materials.get(0).properties.put(MaterialUsage.DIFFUSE_TEXTURE_USAGE, new Material2.FieldEntry(wood));
        AtomicReference<Renderable> part = new AtomicReference<>();
        AtomicReference<Shader> shader = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            loaded.textures.put(wood.uri, new app.gfx.ColorValue(null, new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(png))));
            part.set(new ModelInstance(loaded.model()).getRenderable(new Renderable()));
            shader.set(((PrimaryRenderer) ((GameListener) Gdx.app.getApplicationListener()).renderer).shaderProvider.getShader(part.get()));
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        Material2 oak = loaded.scene.materials.get(0);
        assertEquals(Material2.MaterialType.PHONG, oak.type);
        assertEquals("Oak-0", oak.names.get(0));
        assertEquals(new Color4(0.5f, 0.25f, 0.125f, 1f).toString(),
                ((Material2.ColorProperty) oak.properties.get(MaterialUsage.DIFFUSE_USAGE)).value.toString());
        assertEquals(1f, ((Material2.FloatProperty) oak.properties.get(MaterialUsage.SHININESS_USAGE)).value, 1e-6f);
        assertEquals(0.3f, ((Material2.FloatProperty) oak.properties.get(MaterialUsage.OPACITY_USAGE)).value, 1e-6f);
        assertEquals(new Color4(0.1f, 0.2f, 0.3f, 1f).toString(),
                ((Material2.ColorProperty) oak.properties.get(MaterialUsage.SPECULAR_USAGE)).value.toString());
        assertEquals("Oak-0", part.get().material.id);
        assertEquals(Material2.MaterialType.PHONG, MaterialShaderProvider.typeOf(part.get()));
        assertEquals(new PhongShaderProvider().get(DeviceFlags.level).fragmentShader,
                ((ModelShader) shader.get()).shaderConfig.fragmentShader);
        TextureAttribute drawn = (TextureAttribute) part.get().material.get(TextureAttribute.Diffuse);
        assertEquals(loaded.textures.get(wood.uri).texture, drawn.textureDescription.texture);
        assertEquals(java.util.Arrays.asList(4f, 2f, 0.5f, 0.25f), java.util.Arrays.asList(drawn.scaleU, drawn.scaleV, drawn.offsetU, drawn.offsetV));
    }

    /**
     * A second JSON model reads its own binary, not the one of the model loaded before it; each of its
     * drawing groups keeps its own material, so each is a part of the model.
     */
    @Test
    public void aJsonModelReadsItsOwnBinaryAndEachGroupsMaterial() throws Exception {
        fetch(jsonModel("2, 0"), ContentData.class);
        ContentData second = (ContentData) fetch(jsonModel("2, 0", 500f,
                "{\"start\": 0, \"count\": 3, \"material\": 0}, {\"start\": 0, \"count\": 3, \"material\": 1}"), ContentData.class);
        assertEquals(500f, second.model().meshes.get(0).calculateBoundingBox().max.x, 1e-3f);
        List<String> parts = new java.util.ArrayList<>();
        for (com.badlogic.gdx.graphics.g3d.model.MeshPart part : second.model().meshParts) parts.add(part.id);
        assertEquals(java.util.Arrays.asList("Oak-0", "Steel-1"), parts);
    }

    /** The Oslo sofa's scene built by the app, its files downloaded into the files it names for them. */
    static DownloadBatch downloadedSofa() {
        Configuration configuration = DataLayer.Companion.configurations().readConfiguration(1L, null).blockingGet();
        DownloadBatch batch = SceneBuilder.INSTANCE.buildScene(Collections.singletonList(configuration),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyList(),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyList(), false);
        assertEquals(1, batch.getModels().size());
        // The batch's files downloaded by the app (FileProviderImpl) into the files it names for them.
        for (DocumentFileKey part : batch.getParts()) {
            FileDeleter.download(part.getDocument(), part.getDirectory(), part.getAllowDownload(), true);
        }
        return batch;
    }

    /**
     * A model that the back office gives as two documents, the app's JSON model and the binary it
     * names (in other letter cases), is downloaded where the model reads its binary, and loads whole.
     */
    @Test
    public void aModelDownloadedWithItsBinaryIsLoaded() throws Exception {
        java.nio.file.Path data = CatalogStoreTest.copyOfTheData();
        File json = jsonModel("2, 0", 500f, "{\"start\": 0, \"count\": 3, \"material\": 0}");
        java.nio.file.Files.writeString(data.resolve("files/models/Chair.g3dj"),
                java.nio.file.Files.readString(json.toPath()).replace("\"chair.bin\"", "\"Chair.BIN\""));
        java.nio.file.Files.copy(new File(json.getParentFile(), "chair.bin").toPath(), data.resolve("files/models/chair.bin"));
        java.nio.file.Path documents = data.resolve("endpoints/documents.json");
        String document = "\"fileable_type\": \"furniture\", \"fileable_id\": 1, \"file_url\": \"files/models/%s\", \"file_size\": 0, \"position\": 1, \"updated_at\": 4000000000}";
        java.nio.file.Files.writeString(documents, java.nio.file.Files.readString(documents)
                .replace("\"fileable_type\": \"furniture\", \"fileable_id\": 1, \"file_url\": \"files/models/oslo.glb\", \"file_size\": 0, \"position\": 1, \"updated_at\": 1700000000}",
                        String.format(document, "Chair.g3dj"))
                .trim().replaceAll("]$", ", {\"id\": 12, \"type\": \"bin\", "
                        + String.format(document, "chair.bin") + "]"));
        Furniture2 furniture = loadTheSofaFrom(data);
        assertEquals(500f, furniture.getWorldBoundingBox().getDimensions().x, 1e-2f);
    }

    /**
     * Syncs the catalogue again from a server over data and loads the sofa it gives into the scene; the
     * documents that did not change keep the urls of the first server, which stays up until then.
     */
    private Furniture2 loadTheSofaFrom(java.nio.file.Path data) throws Exception {
        BackOfficeServer first = server;
        server = CatalogStoreTest.downloadTheCatalogue(data);
        try {
            assertNull(load(downloadedSofa().getModels()));
        } finally {
            first.stop();
        }
        return ((ObjectSet) ComponentRegistry.find(ObjectSet.roomComponentId)).firstItem();
    }

    /**
     * An information point of the sofa's anchors file (a label) stands on the loaded furniture where the
     * file puts it: 600 mm along the sofa, like its anchors.
     */
    @Test
    public void anInformationPointOfTheModelStandsWhereItsAnchorsFilePutsIt() throws Exception {
        java.nio.file.Path data = CatalogStoreTest.copyOfTheData();
        java.nio.file.Files.writeString(data.resolve("files/models/oslo.anchors.json"), "{\"anchor\": {\"female\": []},"
                + " \"poi\": {\"information\": [{\"id\": \"care\", \"name\": \"Care\", \"POSITION\": [600.0, 0.0, 0.0], \"ROTATION\": [0.0, 0.0, 0.0, 1.0]}]}}");
        java.nio.file.Path documents = data.resolve("endpoints/documents.json");
        java.nio.file.Files.writeString(documents, java.nio.file.Files.readString(documents)
                .replace("oslo.anchors.json\", \"file_size\": 0, \"position\": 2, \"updated_at\": 1700000000", "oslo.anchors.json\", \"file_size\": 0, \"position\": 2, \"updated_at\": 4000000000"));
        Furniture2 furniture = loadTheSofaFrom(data);
        assertEquals(1, furniture.getAllLabels().size());
        assertEquals(600f, furniture.getAllLabels().get(0).getPosition().x, 1e-2f);
    }

    @Test
    public void theFurnituresDownloadedModelIsLoadedIntoTheScene() throws Exception {
        DownloadBatch batch = downloadedSofa();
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
        // The file's roughness and metallic reach the material the PBR shader draws the cube with.
        AtomicReference<com.badlogic.gdx.graphics.g3d.Material> drawn = new AtomicReference<>();
        ConfiguratorModelTest.onGlThread(() -> drawn.set(model.content.model().getMaterial("1")));
        assertEquals(0.8f, ((FloatAttribute) drawn.get().get(FloatMaterialAttribute.Roughness)).value, 1e-6f);
        assertEquals(0f, ((FloatAttribute) drawn.get().get(FloatMaterialAttribute.Metallic)).value, 1e-6f);
        // The cube is drawn with the file's 12 triangles, in its winding, and the file's normals.
        Mesh mesh = model.content.model().meshes.get(0);
        short[] indices = new short[mesh.getNumIndices()];
        mesh.getIndices(indices);
        assertArrayEquals(new short[] {0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7, 8, 9, 10, 8, 10, 11,
                12, 13, 14, 12, 14, 15, 16, 17, 18, 16, 18, 19, 20, 21, 22, 20, 22, 23}, indices);
        // The file's primitive gives its mode, 4: drawn as a list of triangles.
        assertEquals(com.badlogic.gdx.graphics.GL20.GL_TRIANGLES, model.content.model().meshParts.get(0).primitiveType);
        assertNotNull(mesh.getVertexAttribute(VertexAttributes.Usage.Normal));
        // Each vertex keeps its own normal: the second one's is the +x face's (1, 0, 0).
        float[] vertices = new float[mesh.getNumVertices() * mesh.getVertexSize() / 4];
        mesh.getVertices(vertices);
        int normal = (mesh.getVertexSize() + mesh.getVertexAttribute(VertexAttributes.Usage.Normal).offset) / 4;
        assertArrayEquals(new float[] {1f, 0f, 0f}, java.util.Arrays.copyOfRange(vertices, normal, normal + 3), 0f);
    }
}
