package model.motion;

import math.Vector32;

public class MotionState {
	public com.badlogic.gdx.graphics.Pixmap pivot;
	public float scale;
	public Vector32 acceleration;
	public Vector32 velocity;
	public Vector32 position;
	/** The camera's direction, up and field of view kept with its position (camera.CameraController saves and restores them). */
	public Vector32 direction;
	public Vector32 up;
	public float fieldOfView;


	/**
	 * Vectors are copied so the copy can move on its own, but the pivot reference stays shared.
	 */
	public MotionState(MotionState copy) {
		this.position = new Vector32(copy.position);
		this.velocity = new Vector32(copy.velocity);
		this.acceleration = new Vector32(copy.acceleration);
		this.direction = new Vector32(copy.direction);
		this.up = new Vector32(copy.up);
		this.fieldOfView = copy.fieldOfView;
		this.scale = copy.scale;
        this.pivot = copy.pivot;
	}

    /**
     * Scale is left at 0 and pivot at null, so callers must set them.
     */
    /** The view's picture this state was taken with (pivot), under the name captures read it by. */
    public com.badlogic.gdx.graphics.Pixmap getPixmap() {
        return pivot;
    }

    public MotionState() {
        this.position = new Vector32(0.0f);
        this.velocity = new Vector32(0.0f);
        this.acceleration = new Vector32(0.0f);
        this.direction = new Vector32(0.0f);
        this.up = new Vector32(0.0f);
    }
}
