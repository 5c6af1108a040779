package tracks;

import com.badlogic.gdx.math.Vector3;

import math.Vector32;
import scene.SceneNode;

/** A camera pose kept to come back to: the camera's position, direction and up, and the point it orbits. */
public class Track {
    public final Vector3 position = new Vector32(0f);
    public final Vector3 direction = new Vector32(0f);
    public final Vector3 up = new Vector32(0f);
    public final Vector3 lookAt = new Vector32(0f);

    /** The current pose of the camera, orbiting lookAt. */
    public Track(SceneNode camera, Vector3 lookAt) {
        this.position.set(camera.getPosition());
        this.direction.set(camera.getDirection());
        this.up.set(camera.getUp());
        this.lookAt.set(lookAt);
    }
}
