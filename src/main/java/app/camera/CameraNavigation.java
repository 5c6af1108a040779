package app.camera;

import app.lighting.ShadowConfig;
import scene.SceneNode;

/**
 * A camera state that the scene's shadow settings steer: the navigation command builds a
 * {@link Builder} from a {@link ShadowConfig} and hands it to the engine, whose camera keeps it.
 */
public abstract class CameraNavigation extends CameraState
{
    /** The last navigation given by the navigation command; null until one is set. */
    public Builder builder;

    public CameraNavigation(CameraController controller, SceneNode camera, ManipulatorState config)
    {
        super(controller, camera, config);
    }

    /** The shadow settings the camera navigates with. */
    public static class Builder
    {
        public final ShadowConfig config;

        public Builder(ShadowConfig config)
        {
            this.config = config;
        }
    }
}
