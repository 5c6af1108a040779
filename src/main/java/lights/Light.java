package lights;

import app.camera.ManipulatorState;
import app.scene3.InputListener;
import math.Vector32;
import model.motion.MotionState;
import scene.SceneNode;

/**
 * The light the user places in the scene: a node that starts where the manipulator's default
 * placement views the furnitures from and, while enabled, follows the presses and releases of the
 * input, with a marker shown in the view. Its screen sets the start and end of its direction.
 */
public class Light implements InputListener {

    public final ManipulatorState engine;
    /** Where the light is and how it moves; the editor's result command sends a copy of it. */
    public MotionState state = new MotionState();
    /** Told of the light's motion (the editor's result command); null for none. */
    public MotionListener listener;
    public final SceneNode.Handle root = new SceneNode.Handle();
    public final Visual visual = new Visual();
    public boolean enabled;
    public Vector32 startPosition;
    public Vector32 endPosition;

    public Light(ManipulatorState engine) {
        this.engine = engine;
        root.setPosition(engine.eye);
        state.position.set(engine.eye);
        root.update();
    }

    @Override
    public void onPress(MotionState input) {
        moveTo(input.position);
    }

    @Override
    public void onRelease(MotionState input) {
        moveTo(input.position);
    }

    private void moveTo(Vector32 position) {
        if (enabled && position != null) {
            root.setPosition(position);
            root.update();
            state.position.set(position);
            if (listener != null) {
                listener.onMotionChanged(new MotionState(state));
            }
        }
    }

    /** Told when the light moves, with a copy of its motion state. */
    public interface MotionListener {
        void onMotionChanged(MotionState state);
    }

    /** The light's marker in the view. */
    public static class Visual {
        public boolean visible;

        public void show() {
            visible = true;
        }

        public void hide() {
            visible = false;
        }
    }
}
