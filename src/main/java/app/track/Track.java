package app.track;

import math.Vector32;
import scene.SceneNode;

/**
 * A camera move: where the camera starts and ends, the point it looks at when it ends, and the
 * offset of the end pose from that point (zero while no move is stored).
 */
public class Track
{
    /** The move's kind as its maker gives it (the camera controller's start and end poses are kind 1). */
    public final int kind;
    public final Vector32 startPosition = new Vector32(0f);
    public final Vector32 endPosition = new Vector32(0f);
    public final Vector32 endLookAt = new Vector32(0f);
    public final Vector32 offset = new Vector32(0f);

    public Track(int kind)
    {
        this.kind = kind;
    }

    /**
     * Stores the camera's pose as this move's: it stands at the camera's position and ends on
     * lookAt, the point it looks at; the offset is the camera's from that point.
     */
    public void apply(SceneNode camera, Vector32 lookAt)
    {
        startPosition.set(camera.getPosition());
        endPosition.set(lookAt);
        endLookAt.set(lookAt);
        offset.set(startPosition);
        offset.sub(lookAt);
    }
}
