package scene;

import java.io.ByteArrayInputStream;

import gltf.MaterialDef;

/**
 * A texture embedded in a model's binary data: its image is the {@code length} bytes from
 * {@code dataOffset} in {@code stream}, in the given image format ("jpg", "png").
 */
public class SceneSpec extends MaterialDef {
    public ByteArrayInputStream stream;
    public int dataOffset;
    public int length;
    public String format;
    /** Names the byte range, so textures sharing one are loaded once. */
    public String key;
}
