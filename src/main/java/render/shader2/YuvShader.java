/*
 * Converts a frame held as separate Y, U and V byte planes into RGB on the GPU and draws it on the
 * renderable's mesh. Y is full size, and U and V are half width and half height. Each render call
 * with a frame set uploads the three planes into single-channel textures on units 0, 1 and 2. It
 * then binds the program, points the samplers at those units, draws, and releases the program.
 * begin only keeps the camera, because render binds and releases the program itself.
 */
package render.shader2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import tracking.ImagePlanes;

public class YuvShader implements Shader {

    private static final String vertex = "#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nattribute vec3 a_position;                                                         \nattribute vec3 a_normal;                                                           \nattribute vec3 a_tangent;                                                          \nattribute vec2 a_texCoord0;                                                        \nattribute vec2 a_texCoord1;                                                        \nattribute vec2 a_texCoord2;                                                        \nattribute vec2 a_texCoord3;                                                        \nattribute vec2 a_texCoord4;                                                        \nattribute vec2 a_texCoord5;                                                        \nattribute vec2 a_texCoord6;                                                        \nattribute vec2 a_texCoord7;                                                        \nattribute vec2 a_texCoord8;                                                        \nattribute vec2 a_texCoord9;                                                        \nattribute vec4 a_color;                                                \nvarying vec2 v_texCoord;                                               \nuniform mat4 u_world;                                                  \nuniform mat4 u_projection;                                             \nvoid main() {                                                          \n    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n    v_texCoord = a_texCoord0;                                          \n    gl_Position = u_projection * worldPos;                             \n}";

    /**
     * Each sample is read from the red channel, and u and v are shifted from 0..1 to -0.5..0.5
     * before they are mixed. For y = 0.5 and u = v = 0.5, both shifted terms are 0, so r = g = b =
     * 0.5, a mid grey.
     */
    private static final String fragment = "#ifdef GL_ES                                               \nprecision highp float;                             \n#endif                                             \nvarying vec2 v_texCoord;                           \nuniform sampler2D y_texture;                       \nuniform sampler2D u_texture;                       \nuniform sampler2D v_texture;                       \nvoid main (void){                                  \n   float r, g, b, y, u, v;                         \n   y = texture2D(y_texture, v_texCoord).r;         \n   u = texture2D(u_texture, v_texCoord).r - 0.5;  \n   v = texture2D(v_texture, v_texCoord).r - 0.5;  \n   r = y + 1.13983*v;                              \n   g = y - 0.39465*u - 0.58060*v;                  \n   b = y + 2.03211*u;                              \n   gl_FragColor = vec4(r, g, b, 1.0);              \n}                                                  \n";

    public ShaderProgram program;

    public Texture yTexture;
    public Texture uTexture;
    public Texture vTexture;
    /**
     * Size of the Y plane in pixels. U and V use integer halves, so an odd size rounds down: a
     * width of 641 gives 320.
     */
    public int width;
    public int height;

    public Camera camera;

    /**
     * The plane source; while it is null, render draws nothing. The plane buffers must match the
     * sizes above: at 640x480, yPlane holds 307,200 bytes, and uPlane and vPlane 76,800 each.
     */
    public ImagePlanes frame;

    public YuvShader(int dataWidth , int dataHeight) {
        this.width = dataWidth;
        this.height = dataHeight;
        program = new ShaderProgram(vertex, fragment);

        if (!program.isCompiled()) throw new GdxRuntimeException(program.getLog());

        // render re-specifies each texture as GL_LUMINANCE at these same sizes, so these lines
        // mainly create the three texture objects.
        yTexture = new Texture(width, height, Pixmap.Format.Intensity);
        // U and V are a quarter of the Y area: 640x480 gives 320x240.
        uTexture = new Texture(width / 2, height / 2, Pixmap.Format.Intensity);
        vTexture = new Texture(width / 2, height / 2, Pixmap.Format.Intensity);
    }

    @Override
    public void init() {

    }

    @Override
    public int compareTo(Shader other) {
        return 0;
    }

    @Override
    public boolean canRender(Renderable instance) {
        return true;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        // Keeps only the camera, which render reads for u_projection; the program is bound later,
        // inside render.
        this.camera = camera;

    }

    @Override
    public void render(Renderable renderable) {

        // Without a frame nothing is uploaded or drawn.
        if (frame != null) {

            // bind(0) makes unit 0 active, so the upload and parameters that follow apply to the Y
            // texture.
            yTexture.bind(0);
            // Luminance puts each byte into r, g and b, which is why the shader reads .r.
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_LUMINANCE, width, height,
                    0, GL20.GL_LUMINANCE, GL20.GL_UNSIGNED_BYTE, frame.yPlane);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            // U goes on unit 1 at half size in both directions.
            uTexture.bind(1);
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_LUMINANCE, width / 2, height / 2,
                    0, GL20.GL_LUMINANCE, GL20.GL_UNSIGNED_BYTE, frame.uPlane);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            // V goes on unit 2, with the same half size as U.
            vTexture.bind(2);
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_LUMINANCE, width / 2, height / 2,
                    0, GL20.GL_LUMINANCE, GL20.GL_UNSIGNED_BYTE, frame.vPlane);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            // The program is bound only after the uploads and released at the end of this call, so
            // the shader's begin and end need do nothing.
            program.begin();

            // These sampler values must match the units bound above: 0 for Y, 1 for U, 2 for V.
            program.setUniformi("y_texture", 0);
            program.setUniformi("u_texture", 1);
            program.setUniformi("v_texture", 2);

            program.setUniformMatrix("u_world", renderable.worldTransform);
            program.setUniformMatrix("u_projection", camera.combined);

            // Draws the whole mesh as triangles, not the mesh part's offset, size and primitive
            // type that the other shaders use.
            renderable.meshPart.mesh.render(program, GL20.GL_TRIANGLES);

            program.end();
        }


    }

    @Override
    public void end() {

    }

    @Override
    public void dispose() {
        // Frees the program and all three plane textures.
        program.dispose();
        yTexture.dispose();
        uTexture.dispose();
        vTexture.dispose();
    }
}
