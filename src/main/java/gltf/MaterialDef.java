package gltf;

import app.geometry.FloatPoint;
import app.gfx.ColorValue;

/**
 * A texture a material refers to: the file it loads from, the UV set and transform it is mapped
 * with, and how it is sampled.
 */
public class MaterialDef {
    public String name;
    /** The texture file's path, joined to the model's folder. */
    public String uri;
    /** The UV set the texture reads. */
    public int texCoord;
    public FloatPoint offset = new FloatPoint(0f);
    public FloatPoint scale = new FloatPoint(1f);
    /** The image resolution in pixels, when the file gives it. */
    public FloatPoint resolution;
    public int dpi;
    public ColorValue.TextureWrap wrapS = ColorValue.TextureWrap.REPEAT;
    public ColorValue.TextureWrap wrapT = ColorValue.TextureWrap.REPEAT;
    public ColorValue.FilterMode minFilter = ColorValue.FilterMode.LINEAR_MIPMAP_LINEAR;
    public ColorValue.FilterMode magFilter = ColorValue.FilterMode.LINEAR;
}
