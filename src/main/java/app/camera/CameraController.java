/*
 * Holds what drives a CameraRig's animations: a tween manager, the rig's manipulator config, and
 * the easing, speed, elapsed time and scratch angles that CameraManager's update uses for
 * automatic orbiting. Building one registers CameraAccessor for CameraRig with the tween engine,
 * whose registry is global, so tweens on any rig use it. The listeners turn tween begin and
 * complete events into the shared tweenStarted and tweenCompleted signals. dispose kills every
 * running tween.
 */
package app.camera;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import app.editor.SelectionController;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Disposable;
import controllers.BaseCameraController;
import app.track.Track;
import geometry.Angles;

public class CameraController extends BaseCameraController implements Disposable
{
    public final CameraRig loader;
    public final TweenManager tweens;
    public final ManipulatorState state;
    /**
     * Seconds since auto-rotation last started. CameraManager advances it each update and resets
     * it to zero when the orbit begins, and the easing ramps over its first two seconds.
     */
    public float elapsed;
    public final Track startPose = new Track(1);
    public final Track endPose = new Track(1);
    public final Interpolation easing = Interpolation.circleIn;
    public final Angles angles = new Angles();
    public QualityLevel quality;
    /**
     * Auto-rotation rate in degrees per second once the ease-in completes; at 1.92, a full turn
     * takes about 188 seconds.
     */
    public float speed = 1.92f;
    public final SelectionController settings;

    /** How the camera is driven: orbiting what it looks at, or turning about itself. */
    public enum Mode
    {
        ORBIT,
        FIRST_PERSON
    }

    public enum QualityLevel
    {
        FULL,
        MODERATE,
        NONE
    }

    public class TweenListener implements TweenCallback
    {
        @Override
        public void onEvent(int type, BaseTween<?> source)
        {
            if (type == TweenCallback.BEGIN)
            {
                CameraController.notifyTweenStarted(CameraController.this);
            }
            else if (type == TweenCallback.COMPLETE)
            {
                CameraController.notifyTweenCompleted(CameraController.this);
            }
        }
    }

    /** The same signals as {@link TweenListener}, and then, once the tweens complete, the given action (null for none). */
    public class Callback extends TweenListener
    {
        private final Runnable onComplete;

        public Callback(Runnable onComplete)
        {
            this.onComplete = onComplete;
        }

        @Override
        public void onEvent(int type, BaseTween<?> source)
        {
            super.onEvent(type, source);
            if (type == TweenCallback.COMPLETE && onComplete != null)
            {
                onComplete.run();
            }
        }
    }

    public CameraController(CameraRig loader, SelectionController settings)
    {
        this.loader = loader;
        this.settings = settings;
        this.state = loader.config;
        this.tweens = new TweenManager();
        this.quality = QualityLevel.MODERATE;
        Tween.registerAccessor(CameraRig.class, new CameraAccessor());
    }

    public static void notifyTweenStarted(CameraController controller)
    {
        // Fires the static signal shared by all controllers, with no payload.
        BaseCameraController.tweenStarted.fire(null);
    }

    public static void notifyTweenCompleted(CameraController controller)
    {
        BaseCameraController.tweenCompleted.fire(null);
    }

    @Override
    public void dispose()
    {
        tweens.killAll();
    }
}
