/*
 * Checks that the cube texture loader builds each face's path by joining the face file name to the
 * folder given in its MapParams, so "px.jpg" under "env/sky" becomes "env/sky/px.jpg".
 */
package app.loader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import params.DescriptorParams;
import task.AssetLoadTask;
import texture.CubeTexture;

/** The cube texture loader joins each face file to the folder of its params. */
public class TextureMapLoaderTest {
    @Test
    public void facesResolveAgainstTheFolder() {
        DescriptorParams.MapParams params = new DescriptorParams.MapParams("env/sky");
        params.files.put(CubeTexture.Axis.X_POSITIF, "px.jpg");
        params.files.put(CubeTexture.Axis.Z_NEGATIF, "nz.jpg");
        AssetLoadTask<String> task = new AssetLoadTask<>("env/sky/px.jpg", params, "env/sky/px.jpg", CubeTexture.class, false);

        // Loading runs synchronously here, with no asset manager (null) passed to the loader.
        CubeTexture cube = (CubeTexture) new TextureMapLoader(null).load(task);

        assertEquals("env/sky/px.jpg", cube.pathFor(CubeTexture.Axis.X_POSITIF));
        assertEquals("env/sky/nz.jpg", cube.pathFor(CubeTexture.Axis.Z_NEGATIF));
        // Only the two faces set in the params are present; the loader adds no faces of its own.
        assertEquals(2, cube.faces.size());
    }
}
