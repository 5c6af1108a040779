/*
 * Draws background and overlay models with libGDX, for the view of a ManipulatorState scene. On
 * the background path, handleMessage reads the DrawParams kind and looks it up in shaderMap. The
 * ShaderDispatcher found there calls one of the static dispatch methods, which runs a private
 * render method. That method loads the shader with this draw's data and hands the instance to
 * modelBatch. beginScene begins modelBatch with the scene's camera and endScene ends it, so
 * messages must arrive between them. A second path (setTransform, begin, render, end) draws models
 * through overlayBatch in a material the caller chooses.
 */
package app.render2;

import app.assets.AssetGateway;
import app.device.DeviceFlags;
import scene.SceneNode;
import app.messages.Messages;
import app.model.ModelMessage;
import render.DrawCommand;
import render.DrawCommand.DrawParams;
import app.pointcloud.PointCloudSource.PointCloudData;
import render.shader2.ColorShader;
import app.shaders.PointCloudShader;
import render.shader2.RgbaSpriteShader;
import render.shader2.TexturedShader;
import app.shaders.Yv12Shader;
import render.shader2.YuvShader;
import shaders.StencilMaskShader;
import app.texture.TextureColor;
import app.validation.Checks.Errors.Mismatch;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import tracking.FrameBuffer;
import tracking.ImagePlanes;

import java.util.EnumMap;
import java.util.Objects;

public class BackgroundRenderer extends GenericRenderer implements DrawCommand {

    /**
     * Its shader provider creates no shader, so every draw below passes its shader explicitly to
     * render.
     */
    public final ModelBatch modelBatch;
    public final TexturedShader arBatch;
    public final ColorShader background3dBatch;
    public final PointCloudShader pointCloudBatch;
    /**
     * Holds one entry per shader kind; the seven kinds put in the constructor are the kinds
     * handleMessage can draw.
     */
    public final EnumMap<DrawCommand.ShaderKind, ShaderRender> shaderMap;
    public final StencilMaskShader occlusionBatch;
    /**
     * These three stay null until resize creates them at the view size, so resize must run before
     * NV12, YV12 or RGBA frames are drawn.
     */
    public YuvShader nv12Batch;
    public Yv12Shader yv12Batch;
    public RgbaSpriteShader rgbaBatch;
    /**
     * The batch views draw their own models with (begin, render, end): libGDX's default shaders,
     * which draw the material given. Made on the first begin.
     */
    public ModelBatch overlayBatch;
    /** The projection of the models drawn next (setTransform). */
    public SceneNode.MatrixStack transform;

    public BackgroundRenderer(RenderContext target) {
        super(target);
        this.arBatch = new TexturedShader(0);
        this.background3dBatch = new ColorShader();
        this.pointCloudBatch = new PointCloudShader();
        this.shaderMap = new EnumMap<>(DrawCommand.ShaderKind.class);
        this.occlusionBatch = new StencilMaskShader();
        modelBatch = new ModelBatch(target, new BaseShaderProvider() {
            @Override
            public Shader createShader(Renderable renderable) {
                return null;
            }
        });
		// Each number picks a branch of ShaderDispatcher.render, in this order: 0 background 3D, 1
		// AR, 2 NV12, 3 YV12, 4 RGBA, 5 point cloud, 6 occlusion.
		shaderMap.put(DrawCommand.ShaderKind.BACKGROUND3D_SHADER, new ShaderDispatcher(this, 0));
		shaderMap.put(DrawCommand.ShaderKind.BACKGROUNDAR_SHADER, new ShaderDispatcher(this, 1));
		shaderMap.put(DrawCommand.ShaderKind.BACKGROUNDNV12_SHADER, new ShaderDispatcher(this, 2));
		shaderMap.put(DrawCommand.ShaderKind.BACKGROUNDYV12_SHADER, new ShaderDispatcher(this, 3));
		shaderMap.put(DrawCommand.ShaderKind.BACKGROUND_RGBA_SHADER, new ShaderDispatcher(this, 4));
		shaderMap.put(DrawCommand.ShaderKind.BACKGROUNDPOINTCLOUD_SHADER, new ShaderDispatcher(this, 5));
		shaderMap.put(DrawCommand.ShaderKind.OCCLUSION_SHADER, new ShaderDispatcher(this, 6));
    }

    /**
     * The frame is set on the shader before rendering, so the shader reads this draw's planes;
     * params.data must be ImagePlanes or the cast throws ClassCastException.
     */
    private void renderNv12(ModelInstance instance, DrawParams params) {
        YuvShader shader = nv12Batch;
        shader.frame = (ImagePlanes) params.data;
        modelBatch.render(instance, shader);
    }

    private void renderYv12(ModelInstance instance, DrawParams params) {
        Yv12Shader shader = yv12Batch;
        shader.frame = (ImagePlanes) params.data;
        modelBatch.render(instance, shader);
    }

    private void renderBackground3d(ModelInstance instance, DrawParams params) {
        modelBatch.render(instance, background3dBatch);
    }

    private void renderBackgroundAr(ModelInstance instance, DrawParams params) {
        modelBatch.render(instance, arBatch);
    }

    /**
     * The shader keeps drawing into the texture it already has while the frame size stays the
     * same.
     */
    private void renderRgba(ModelInstance instance, DrawParams params) {
        RgbaSpriteShader shader = rgbaBatch;
        FrameBuffer frameBuffer = (FrameBuffer) params.data;
        Objects.requireNonNull(shader);
        Objects.requireNonNull(frameBuffer);
        shader.frame = frameBuffer;
        // A new texture is made only when the size changes, and the old one is disposed first; for
        // example, a 640x480 frame arriving when the texture is 1280x720 gives a new 640x480
        // texture and a new sprite, flipped vertically.
        if (shader.texture.getWidth() != frameBuffer.width || shader.texture.getHeight() != frameBuffer.height) {
            shader.texture.dispose();
            if (DeviceFlags.useRgbaUpload()) {
                shader.texture = new Texture(frameBuffer.width, frameBuffer.height, Pixmap.Format.RGBA8888);
            } else {
                shader.texture = new Texture(frameBuffer.width, frameBuffer.height, Pixmap.Format.RGBA8888);
            }
            shader.sprite = new Sprite(shader.texture);
            shader.sprite.setFlip(false, true);
        }
        modelBatch.render(instance, rgbaBatch);
    }

    /**
     * Point data and its timestamp are copied into the shader state before each render.
     */
    private void renderPointCloud(ModelInstance instance, DrawParams params) {
        PointCloudShader shader = this.pointCloudBatch;
        // For this kind the DrawParams object itself, not its data, must be a PointCloudData.
        PointCloudData pointCloudData = (PointCloudData) params;
        shader.state.points.set(pointCloudData.points);
        shader.state.timestamp = pointCloudData.timestamp;
        modelBatch.render(instance, this.pointCloudBatch);
    }

    /**
     * The mask comes from the TextureColor material; linear filtering is set only when a texture
     * is present, and a null texture is still handed to the shader.
     */
    private void renderOcclusion(ModelInstance instance, DrawParams params) {
        StencilMaskShader shader = this.occlusionBatch;
        Texture texture = ((TextureColor) params.data).material.texture;
        shader.maskTexture = texture;
        if (texture != null) {
            Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
            texture.setFilter(textureFilter, textureFilter);
        }
        modelBatch.render(instance, this.occlusionBatch);
    }

    @Override
    public void onAssetEvent(AssetGateway.Event event) {
    }

    /**
     * The cast to ManipulatorState holds because super.beginScene throws Mismatch for any other
     * scene; the context is begun there, before modelBatch.
     */
    @Override
    public void beginScene(SceneNode scene) {
        super.beginScene(scene);
        modelBatch.begin(((ManipulatorState) scene).camera);
    }

    /**
     * Each shader is disposed before being replaced, so repeated resizes release the previous
     * instances.
     */
    @Override
    public void resize(int width, int height) {
        if (this.nv12Batch != null) {
            this.nv12Batch.dispose();
        }
        this.nv12Batch = new YuvShader(width, height);
        Objects.requireNonNull(this.nv12Batch);
        if (this.yv12Batch != null) {
            this.yv12Batch.dispose();
        }
        this.yv12Batch = new Yv12Shader(width, height);
        Objects.requireNonNull(this.yv12Batch);
        if (this.rgbaBatch != null) {
            this.rgbaBatch.dispose();
        }
        this.rgbaBatch = new RgbaSpriteShader(width, height);
        Objects.requireNonNull(this.rgbaBatch);
    }

    /**
     * The shaders that resize or begin create only lazily are checked for null, since they may
     * never have been made.
     */
    @Override
    public void dispose() {
        this.modelBatch.dispose();
        this.arBatch.program.dispose();
        this.background3dBatch.program.dispose();
        Objects.requireNonNull(this.pointCloudBatch);
        this.pointCloudBatch.dispose();
        this.occlusionBatch.dispose();
        if (this.nv12Batch != null) {
            this.nv12Batch.dispose();
        }

        if (this.yv12Batch != null) {
            this.yv12Batch.dispose();
        }

        if (this.rgbaBatch != null) {
            this.rgbaBatch.dispose();
        }

        if (this.overlayBatch != null) {
            this.overlayBatch.dispose();
        }

    }

    /**
     * Ends the batch first and the render context after it, the reverse of the order in
     * beginScene.
     */
    @Override
    public void endScene() {
        this.modelBatch.end();
        ((RenderContext) this.target).end();
    }

    /**
     * param is cast before the message is checked, so a param that isn't DrawParams throws
     * ClassCastException even when the message is valid.
     */
    @Override
    public void handleMessage(Messages message, Object param) {
        DrawParams params = (DrawParams) param;
        if (!(message instanceof ModelMessage)) throw new Mismatch(BackgroundRenderer.class, ModelMessage.class);
        this.shaderMap.get(params.kind).render(((ModelMessage) message).instance, params);
    }

    @Override
    public void setTransform(SceneNode.MatrixStack transform) {
        this.transform = transform;
    }

    /**
     * setTransform must have been called before, because its camera is read here.
     */
    @Override
    public void begin() {
        if (overlayBatch == null) {
            overlayBatch = new ModelBatch((RenderContext) target);
        }
        // The view's projection set by setTransform: its camera.
        overlayBatch.begin(transform.camera);
    }

    @Override
    public void render(ModelInstance model, Material material) {
        // Every part of the model is drawn in the material given instead of its own.
        overlayBatch.render((renderables, pool) -> {
            // Taking the count first means only the renderables this model appends are given the
            // material; ones already in the list keep their own.
            int first = renderables.size;
            model.getRenderables(renderables, pool);
            for (int i = first; i < renderables.size; i++) {
                renderables.get(i).material = material;
            }
        });
    }

    @Override
    public void end() {
        overlayBatch.end();
    }

    @Override
    public void flush() {
        overlayBatch.flush();
    }

    /**
     * These static methods are how ShaderDispatcher reaches the private render methods above.
     */
    public static void dispatchNv12(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderNv12(modelInstance, drawParams);
    }

    public static void dispatchYv12(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderYv12(modelInstance, drawParams);
    }

    public static void dispatchPointCloud(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderPointCloud(modelInstance, drawParams);
    }

    public static void dispatchBackgroundAr(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderBackgroundAr(modelInstance, drawParams);
    }

    public static void dispatchBackground3d(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderBackground3d(modelInstance, drawParams);
    }

    public static void dispatchRgba(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderRgba(modelInstance, drawParams);
    }

    public static void dispatchOcclusion(BackgroundRenderer backgroundRenderer, ModelInstance modelInstance, DrawParams drawParams) {
        backgroundRenderer.renderOcclusion(modelInstance, drawParams);
    }

    /**
     * The draw routine stored for one shader kind in shaderMap.
     */
    public interface ShaderRender {
        void render(ModelInstance instance, DrawParams params);
    }
}
