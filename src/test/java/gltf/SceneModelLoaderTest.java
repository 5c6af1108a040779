package gltf;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;

import json.JsonObject;
import org.junit.Test;

/** The index buffers of the app's JSON models. */
public class SceneModelLoaderTest {

    /** A buffer without a format holds one unsigned byte an index: 200 names vertex 200. */
    @Test
    public void aByteIndexAbove127NamesItsVertex() throws Exception {
        int[] indices = new GltfSceneLoader(null, null, null)
                .readIndices(new ByteArrayInputStream(new byte[] {(byte) 200, 7}), 0, 2, new JsonObject());
        assertArrayEquals(new int[] {200, 7}, indices);
    }
}
