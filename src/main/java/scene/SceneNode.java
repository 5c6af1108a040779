package scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

import math.Vector32;

/**
 * A camera of the 3D view over a libGDX {@link Camera}: its pose (position, direction, up) and the
 * matrices that {@link #update()} recomputes from it.
 */
public class SceneNode {

    public final Camera camera;

    public SceneNode(Camera camera) {
        this.camera = camera;
    }

    /** A copy of the camera's position; changing it does not move the camera. */
    public Vector32 getPosition() {
        return new Vector32(camera.position);
    }

    public Vector32 getDirection() {
        return new Vector32(camera.direction);
    }

    public Vector32 getUp() {
        return new Vector32(camera.up);
    }

    /** Recomputes the camera's matrices from its pose and viewport. */
    public void update() {
        camera.update();
    }

    /**
     * Where a world point shows on the screen, in pixels from the bottom left corner (its z is the
     * depth, 0 at the near plane and 1 at the far plane), with the matrices of the last update.
     */
    public Vector32 project(float x, float y, float z) {
        Vector32 point = new Vector32(x, y, z);
        camera.project(point);
        return point;
    }

    /** A perspective camera whose pose and field of view the camera manipulators drive. */
    public static class Handle extends SceneNode {

        public Handle() {
            super(new PerspectiveCamera());
        }

        public PerspectiveCamera perspective() {
            return (PerspectiveCamera) camera;
        }

        public void setPosition(Vector3 position) {
            camera.position.set(position);
        }

        public void setPosition(float x, float y, float z) {
            camera.position.set(x, y, z);
        }

        public void setDirection(Vector3 direction) {
            camera.direction.set(direction);
        }

        public void setDirection(float x, float y, float z) {
            camera.direction.set(x, y, z);
        }

        public void setUp(Vector3 up) {
            camera.up.set(up);
        }

        public void setUp(float x, float y, float z) {
            camera.up.set(x, y, z);
        }

        /** The vertical field of view, in degrees. */
        public float getFieldOfView() {
            return perspective().fieldOfView;
        }

        public void setFieldOfView(float degrees) {
            perspective().fieldOfView = degrees;
        }
    }

    /** The scene's camera: a perspective handle with its viewport size and clipping planes. */
    public static class CameraNode extends Handle {

        /** The extent of the scene the camera is made for, on each axis. */
        public final Vector32 size = new Vector32(0f);

        public void setSize(Vector3 size) {
            this.size.set(size);
        }

        public float getWidth() {
            return camera.viewportWidth;
        }

        public void setWidth(float width) {
            camera.viewportWidth = width;
        }

        public float getHeight() {
            return camera.viewportHeight;
        }

        public void setHeight(float height) {
            camera.viewportHeight = height;
        }

        public void setNear(float near) {
            camera.near = near;
        }

        public void setFar(float far) {
            camera.far = far;
        }

        /** Turns the camera towards the point, keeping its position. */
        public void lookAt(float x, float y, float z) {
            camera.lookAt(x, y, z);
        }
    }

    /**
     * The orthographic camera of the screen's 2D layer (one pixel a unit), whose matrices the
     * overlays draw with.
     */
    public static class MatrixStack extends SceneNode {

        /** Whether the layer is drawn. */
        public boolean visible = true;

        public MatrixStack() {
            super(new OrthographicCamera());
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        /**
         * Covers width by height pixels with the origin at the bottom left (top left with yDown),
         * the camera at the middle of that area.
         */
        public void setOrtho(boolean yDown, float width, float height) {
            ((OrthographicCamera) camera).setToOrtho(yDown, width, height);
        }

        /**
         * Gives the layer a new size in pixels, keeping the camera where it is (so a centred origin
         * stays centred).
         */
        public void resize(boolean yDown, float width, float height) {
            Vector3 position = new Vector3(camera.position);
            setOrtho(yDown, width, height);
            camera.position.set(position);
        }

        public void translate(float x, float y, float z) {
            camera.translate(x, y, z);
        }

        /** Turns the layer in its plane so that (x, y, z) points up the screen. */
        public void rotate(float x, float y, float z) {
            camera.up.set(x, y, z);
        }

        /** Recomputes the matrices after changes of projection, position or rotation. */
        public void commit() {
            camera.update();
        }
    }
}
