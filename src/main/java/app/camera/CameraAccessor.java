/*
 * Maps numbered tween types onto a CameraRig so the tween engine can animate it: 1 is the heading
 * about the rig's look-at, 2 the height, 3 the position, 4 the look-at point, 5 the up vector, 6
 * the heading about the shared lookAtTarget, and 7 the distance to the look-at. getValues reads
 * the pose through loadPose into fresh vectors and writes one or three floats. setValues edits
 * that copy and applies it, then re-aims the camera at the look-at with an up vector rebuilt from
 * the world Y axis.
 */
package app.camera;

import aurelienribon.tweenengine.TweenAccessor;
import math.Vector32;
import geometry.Angles;

public class CameraAccessor implements TweenAccessor
{
    /**
     * Shared by every instance; while it is null, tween type 6 reads no values and sets nothing.
     */
    public static Vector32 lookAtTarget;

    public static float yawDegrees(Vector32 vector)
    {
        Angles angles = new Angles(vector);

        double yaw = Math.toDegrees(angles.yaw);

        // The cast applies before the remainder, so a yaw of 0 gives 450 % 360 = 90 and a yaw of
        // 90 degrees gives 0.
        return (float) (-yaw + 450) % 360;
    }

    public static Vector32 rotateAround(float degrees, Vector32 point, Vector32 orbitCenter)
    {
        Vector32 temp = new Vector32(point);

        temp.sub(orbitCenter);

        Angles angles = new Angles(temp.x, temp.y, temp.z);

        // Inverse of yawDegrees: 90 degrees becomes a yaw of 0, which yawDegrees maps back to 90.
        // Only the yaw of the offset is replaced, and point is changed in place and returned.
        angles.yaw = Math.toRadians(-degrees + 90);

        point.set(angles.toVector());
        point.add(orbitCenter);

        return point;
    }

    @Override
    public int getValues(Object object, int tweenType, float[] returnValues)
    {
        CameraRig target = (CameraRig) object;
        Vector32 position = new Vector32(0.0f);
        Vector32 direction = new Vector32(0.0f);
        Vector32 up = new Vector32(0.0f);
        Vector32 orbitCenter = target.lookAt;

        target.loadPose(position, direction, up);

        // The return value is how many floats were written, so returnValues must hold three for
        // types 3 to 5.
        switch (tweenType)
        {
            case 1:
            {
                Vector32 temp = new Vector32(position);

                temp.sub(target.lookAt);

                returnValues[0] = yawDegrees(temp);

                return 1;
            }
            case 2:
            {
                returnValues[0] = position.y;

                return 1;
            }
            case 3:
            {
                returnValues[0] = position.x;
                returnValues[1] = position.y;
                returnValues[2] = position.z;

                return 3;
            }
            case 4:
            {
                returnValues[0] = orbitCenter.x;
                returnValues[1] = orbitCenter.y;
                returnValues[2] = orbitCenter.z;

                return 3;
            }
            case 5:
            {
                returnValues[0] = up.x;
                returnValues[1] = up.y;
                returnValues[2] = up.z;

                return 3;
            }
            case 6:
            {
                if (lookAtTarget != null)
                {
                    Vector32 temp = new Vector32(position);

                    temp.sub(lookAtTarget);

                    returnValues[0] = yawDegrees(temp);

                    return 1;
                }

                return 0;
            }
            case 7:
            {
                returnValues[0] = (float) Math.sqrt(orbitCenter.distanceSquared(position));

                return 1;
            }
            default:
            {
                return -1;
            }
        }
    }

    @Override
    public void setValues(Object object, int tweenType, float[] newValues)
    {
        CameraRig target = (CameraRig) object;
        Vector32 position = new Vector32(0.0f);
        Vector32 direction = new Vector32(0.0f);
        Vector32 up = new Vector32(0.0f);
        Vector32 orbitCenter = target.lookAt;

        target.loadPose(position, direction, up);

        switch (tweenType)
        {
            case 1:
            {
                Vector32 temp = rotateAround(newValues[0], position, target.lookAt);
                temp.set(position);

                target.setPose(temp, direction, up);

                break;
            }
            case 2:
            {
                position.y = newValues[0];

                target.setPose(position, direction, up);

                break;
            }
            case 3:
            {
                position.setXYZ(newValues[0], newValues[1], newValues[2]);

                target.setPose(position, direction, up);

                break;
            }
            case 4:
            {
                // Only the look-at moves; the shared re-aim below then turns the camera toward it
                // from its unchanged position.
                target.setLookAt(new Vector32(newValues[0], newValues[1], newValues[2]));

                break;
            }
            case 5:
            {
                up.set(new Vector32(newValues[0], newValues[1], newValues[2]));

                target.setPose(position, direction, up);

                break;
            }
            case 6:
            {
                if (lookAtTarget != null)
                {
                    Vector32 temp = rotateAround(newValues[0], position, lookAtTarget);
                    temp.set(position);

                    target.setPose(temp, direction, up);
                }

                break;
            }
            case 7:
            {
                Vector32 temp = new Vector32(orbitCenter);
                Vector32 dir = new Vector32(direction);

                dir.scale(-1f);

                // Puts the eye behind the look-at by newValues[0] times the direction vector, so
                // the distance equals newValues[0] only when direction has unit length.
                temp.add((Vector32) dir.times(newValues[0]));

                position.set(temp);

                target.setPose(position, direction, up);

                break;
            }
            default:
                break;
        }

        // Re-read after the switch so a new look-at from type 4 is used; pt runs from the eye to
        // the look-at and becomes the new direction.
        orbitCenter = target.lookAt;
        Vector32 pt = new Vector32(orbitCenter);

        pt.sub(new Vector32(position));

        Vector32 vec1 = new Vector32(Vector32.AXIS_Y);

        // Crossing the world Y axis with the view gives a horizontal side vector, and crossing the
        // view with that side gives an up vector at right angles to the view, so the camera keeps
        // Y as its vertical whatever the tween changed.
        vec1.cross(new Vector32(pt));
        vec1.normalize();

        Vector32 vec2 = new Vector32(pt);
        Vector32 vec1Normal = new Vector32(vec1);

        vec1Normal.normalize();
        vec2.cross(vec1Normal);

        target.setPose(null, pt, vec2);
    }
}
