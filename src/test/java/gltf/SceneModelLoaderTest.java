package gltf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.asset2.GltfMaterialLoader;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import json.Expressions;
import json.JsonObject;
import model.Mesh;
import model.Node;
import model.VertexAttribute2;
import params.ResourceContext;
import scene.Scene;
import org.junit.Test;

/** How the app's models are read: index buffers, glTF primitive modes and texture channels. */
public class SceneModelLoaderTest {

    /** A buffer without a format holds one unsigned byte an index: 200 names vertex 200. */
    @Test
    public void aByteIndexAbove127NamesItsVertex() throws Exception {
        int[] indices = new GltfSceneLoader(null, null, null)
                .readIndices(new ByteArrayInputStream(new byte[] {(byte) 200, 7}), 0, 2, new JsonObject());
        assertArrayEquals(new int[] {200, 7}, indices);
    }

    /**
     * A glTF primitive without "mode" is drawn as triangles (glTF's default, 4), and its
     * TEXCOORD_1 goes to texture coordinate channel 1; its "material" index names its node part's
     * material, its mesh's uvRealScale its uv scale, and its nodes keep their transforms.
     */
    @Test
    public void aPrimitiveWithoutModeIsTrianglesAndTexcoordNIsChannelN() {
        JsonObject json = Expressions.parse("{\"asset\":{\"generator\":\"Corvantis\"},\"buffers\":[{}],\"bufferViews\":[{}],"
                + "\"materials\":[{\"name\":\"Oak\"},{\"name\":\"Steel\"}],"
                + "\"nodes\":[{\"mesh\":0,\"translation\":[1,2,3],\"rotation\":[0.7071,0,0,0.7071]},"
                + "{\"matrix\":[2,0,0,0, 0,2,0,0, 0,0,2,0, 0,0,0,1]}],"
                + "\"accessors\":[{\"count\":1,\"type\":\"VEC3\"},{\"count\":1,\"type\":\"VEC2\",\"byteOffset\":12},"
                + "{\"componentType\":5121,\"count\":1,\"type\":\"SCALAR\",\"byteOffset\":20}],"
                + "\"meshes\":[{\"extra\":{\"uvRealScale\":[2,3]},"
                + "\"primitives\":[{\"attributes\":{\"POSITION\":0,\"TEXCOORD_1\":1},\"indices\":2,\"material\":1}]}]}")
                .asObject();
        ResourceContext<Object> resources = new ResourceContext<>();
        resources.binaryData = new byte[24];
        Scene scene = new Scene(null);
        new GltfLoader(new GltfMaterialLoader(), (ResourceContext) resources, json).loadModel(scene);
        Mesh mesh = scene.meshes.get(0);
        assertEquals(Mesh.MeshPrimitive.PrimitiveMode.TRIANGLE, mesh.parts.get(0).mode);
        assertEquals(1, Arrays.stream(mesh.attributes)
                .filter(a -> a.usage == VertexAttribute2.TEXTURE_COORDINATES).findFirst().get().unit);
        assertEquals(Arrays.asList(2f, 3f), Arrays.asList(mesh.parts.get(0).uvScale.x, mesh.parts.get(0).uvScale.y));
        Node node = scene.nodes.get(0);
        assertEquals("Steel", node.parts.get(0).materialId);
        assertEquals("(1.0,2.0,3.0)", node.translation.toString());
        assertEquals("[0.7071|0.0|0.0|0.7071]", node.rotation.toString());
        assertEquals("(2.0,2.0,2.0)", scene.nodes.get(1).scale.toString());
    }
}
