package params;

import java.util.EnumMap;

import app.gfx.ColorValue;
import app.params.AssetParams;
import scene.SceneSpec;
import texture.CubeTexture;

/** Params of a texture load: where the file comes from and its format. */
public class DescriptorParams extends AssetParams {
    /** The file is an internal (packaged) file. */
    public boolean internal;
    /** The file's extension, taken from its name when left null. */
    public String extension;
    /** The texture takes the sampling settings below, copied from its model's texture spec. */
    public boolean resolved;
    public ColorValue.FilterMode minFilter;
    public ColorValue.FilterMode magFilter;
    public ColorValue.TextureWrap wrapU;
    public ColorValue.TextureWrap wrapV;
    /** A texture embedded in its model's binary data: its image is read from there, not from a file. */
    public SceneSpec embedded;

    /** Params of a cube texture load: the folder and the file of each face. */
    public static class MapParams extends DescriptorParams {
        public final String folder;
        public final EnumMap<CubeTexture.Axis, String> files = new EnumMap<>(CubeTexture.Axis.class);

        public MapParams(String folder) {
            this.folder = folder;
        }
    }
}
