/*
 * Shows an RGBA frame held in memory as a full-screen image. Each render call with a frame set
 * clears the screen to black. It then uploads frame.buffer into the texture and draws the sprite
 * stretched over the whole back buffer with its own SpriteBatch. Nothing is read from the
 * renderable passed in, and begin and end do no work.
 */
package render.shader2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.device.DeviceFlags;

import tracking.FrameBuffer;

public class RgbaSpriteShader implements Shader {

    private static final String vertex = "#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nattribute vec3 a_position;                                                         \nattribute vec3 a_normal;                                                           \nattribute vec3 a_tangent;                                                          \nattribute vec2 a_texCoord0;                                                        \nattribute vec2 a_texCoord1;                                                        \nattribute vec2 a_texCoord2;                                                        \nattribute vec2 a_texCoord3;                                                        \nattribute vec2 a_texCoord4;                                                        \nattribute vec2 a_texCoord5;                                                        \nattribute vec2 a_texCoord6;                                                        \nattribute vec2 a_texCoord7;                                                        \nattribute vec2 a_texCoord8;                                                        \nattribute vec2 a_texCoord9;                                                        \nattribute vec4 a_color;                                                \nvarying vec2 v_texCoord;                                               \nuniform mat4 u_world;                                                  \nuniform mat4 u_projection;                                             \nvoid main() {                                                          \n    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n    v_texCoord = a_texCoord0;                                          \n    gl_Position = u_projection * worldPos;                             \n}";

    private static final String fragment = "#ifdef GL_ES                                       \nprecision highp float;                             \n#endif                                             \nvarying vec2 v_texCoord;                           \nuniform sampler2D u_rgba_texture;                       \nvoid main (void){                                  \n   vec4 textureColor = texture2D(u_rgba_texture, v_texCoord);                                  \n   gl_FragColor = textureColor;//vec4(1.0,0.0,0.0,1.0);                   \n}                                                  \n";

    public SpriteBatch batch;

    public ShaderProgram program;

    public Texture texture;

    /**
     * The pixel source, assigned from outside; while it is null, render draws and clears nothing.
     */
    public FrameBuffer frame;

    public Sprite sprite;

    public RgbaSpriteShader(int dataWidth , int dataHeight) {

        program = new ShaderProgram(vertex, fragment);

        if (!program.isCompiled()) throw new GdxRuntimeException(program.getLog());

        // On a rotated device the texture's sides swap: dataWidth 640 and dataHeight 480 give a
        // texture 480 wide and 640 high.
        if (DeviceFlags.isRotated()) {
            texture = new Texture(dataHeight, dataWidth, Pixmap.Format.RGBA8888);
        } else {
            texture = new Texture(dataWidth, dataHeight, Pixmap.Format.RGBA8888);
        }

        // The sprite's region covers the whole texture, which render then stretches to the screen
        // size.
        sprite = new Sprite(texture);

        // SpriteBatch brings its own default shader and mesh, and the sprite is drawn through
        // these.
        batch = new SpriteBatch();
    }

    @Override
    public void init() {

    }

    @Override
    public int compareTo(Shader other) {
        return 1;
    }

    @Override
    public boolean canRender(Renderable instance) {
        return true;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {

    }

    @Override
    public void render(Renderable renderable) {

        // Without a frame nothing happens, not even the clear below.
        if (frame != null) {

            // Wipes whatever earlier draws put in the colour buffer this frame, so the image shows
            // over black.
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);// clear to solid black
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // Binding to unit 0 makes the upload and parameter calls below act on this texture.
            texture.bind(0);

            // Re-specifies the texture storage at the frame's size on every call, and the buffer
            // must hold width*height*4 bytes: 640x480 needs 1,228,800.
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA, frame.width, frame.height,
                    0, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, frame.buffer);
            // Linear filtering smooths the stretch to screen size, and clamp-to-edge on both axes
            // stops edge pixels from wrapping around.
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);


            // The sprite spans from the origin to the full back buffer size in pixels.
            sprite.setPosition(0,0);
            sprite.setSize(Gdx.graphics.getBackBufferWidth(),Gdx.graphics.getBackBufferHeight());

            // end flushes the batched sprite to the GPU, so the draw happens there.
            batch.begin();
            sprite.draw(batch);

            batch.end();
        }
    }

    @Override
    public void end() {

    }

    @Override
    public void dispose() {
        // The batch is disposed here along with the program and texture.
        program.dispose();
        texture.dispose();
        batch.dispose();
    }
}
