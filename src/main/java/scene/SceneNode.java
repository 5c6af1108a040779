package scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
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
    public Vector32 project(Vector3 point) {
        return project(point.x, point.y, point.z);
    }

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
     * The matrices of the screen's 2D layer: an orthographic projection of the screen in pixels
     * centred on the origin (its camera stays there), and a transform applied to what the layer
     * draws before it (translations in pixels). {@link #combined} is their product, refreshed by
     * {@link #update()} or {@link #commit()}.
     */
    public static class MatrixStack extends SceneNode {

        /** Whether the layer is drawn. */
        public boolean visible = true;
        public final Matrix4 transform = new Matrix4();
        public final Matrix4 combined = new Matrix4();

        public MatrixStack() {
            super(new OrthographicCamera());
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        /**
         * Projects width by height pixels around the origin (y up, or down with yDown); the
         * transform stays.
         */
        public void setOrtho(boolean yDown, float width, float height) {
            ((OrthographicCamera) camera).setToOrtho(yDown, width, height);
            camera.position.setZero();
        }

        /** Gives the layer a new size in pixels, as {@link #setOrtho}; the transform stays. */
        public void resize(boolean yDown, float width, float height) {
            setOrtho(yDown, width, height);
        }

        public void translate(float x, float y, float z) {
            transform.translate(x, y, z);
        }

        /** Turns the layer in its plane so that (x, y, z) points up the screen. */
        public void rotate(float x, float y, float z) {
            camera.up.set(x, y, z);
        }

        @Override
        public void update() {
            camera.update();
            combined.set(camera.combined).mul(transform);
        }

        /** Applies the changes of projection, transform or rotation: the same as {@link #update()}. */
        public void commit() {
            update();
        }
    }
}
