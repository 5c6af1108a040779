/*
 * Serves as one entry in BackgroundRenderer's shaderMap: the shaderId fixed at construction picks
 * which of the owner's static dispatch methods render calls. Ids 0 to 5 select background 3D, AR,
 * NV12, YV12, RGBA and point cloud; any other id draws occlusion. The owner's private render
 * methods are reached only through those static methods.
 */
package app.render2;

import render.DrawCommand.DrawParams;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public final class ShaderDispatcher implements BackgroundRenderer.ShaderRender {
    public final int shaderId;
    public final BackgroundRenderer owner;

    @Override
    public final void render(ModelInstance instance, DrawParams params) {
        switch (shaderId) {
            case 0: {
                BackgroundRenderer.dispatchBackground3d(owner, instance, params);
                return;
            }
            case 1: {
                BackgroundRenderer.dispatchBackgroundAr(owner, instance, params);
                return;
            }
            case 2: {
                BackgroundRenderer.dispatchNv12(owner, instance, params);
                return;
            }
            case 3: {
                BackgroundRenderer.dispatchYv12(owner, instance, params);
                return;
            }
            case 4: {
                BackgroundRenderer.dispatchRgba(owner, instance, params);
                return;
            }
            case 5: {
                BackgroundRenderer.dispatchPointCloud(owner, instance, params);
                return;
            }
        }
        BackgroundRenderer.dispatchOcclusion(owner, instance, params);
    }

    /**
     * The switch has only a default case, so every id, in range or not, is accepted and stores the
     * owner.
     */
    public ShaderDispatcher(BackgroundRenderer backgroundRenderer, int n) {
        shaderId = n;
        switch (shaderId) {
            default: {
                owner = backgroundRenderer;
                return;
            }
        }
    }
}
