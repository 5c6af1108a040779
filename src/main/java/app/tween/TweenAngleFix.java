package app.tween;

import aurelienribon.tweenengine.TweenPath;

/**
 * The path of a tween on an angle in degrees (the camera's yaw): it goes from the start angle to
 * the end angle the short way round, so a turn from 350 to 10 takes 20 degrees, not 340. Waypoints
 * are not used: the tween is given one so that the engine runs its values through this path.
 */
public final class TweenAngleFix implements TweenPath {

    /** The tweened value the path applies to (0: the first, the only one of a yaw tween). */
    public final int index;

    public TweenAngleFix(int index) {
        this.index = index;
    }

    @Override
    public float compute(float t, float[] points, int pointsCnt) {
        final float start = points[0];
        final float end = points[pointsCnt - 1];
        float delta = (end - start) % 360f;
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        return start + delta * t;
    }
}
