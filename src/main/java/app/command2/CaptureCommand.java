/*
 * Runs one of four actions chosen by mode. Mode 0 sends a press event to every anchor input
 * listener. Mode 1 captures the lighting renderer state. Mode 2 turns plane detection on. Mode 3,
 * or any other value, copies the zoom mode into the shared screen settings. Only mode 1 has an
 * undo: rollback restores the renderer state captured earlier.
 */
package app.command2;

import app.command.Command;
import app.feature.LightingFeature;
import app.scene2.ArSceneController;
import app.scene3.InputListener;
import app.screen.ScreenManager;
import app.display.ScreenSettings;
import model.motion.MotionState;
import components.ComponentRegistry;
import java.util.Iterator;

public class CaptureCommand extends Command
{
    public final int mode;

    public CaptureCommand(final int mode)
    {
        this.mode = mode;
        String name;
        switch (mode) {
            // Mode 0 and any unlisted value share the pose capture label.
            default: {
                name = "CmdCapturePose";
                break;
            }

            case 3: {
                name = "CmdScreenshot";
                break;
            }

            case 2: {
                name = "CmdHideInfoPOI";
                break;
            }

            case 1: {
                name = "CmdEditorRedo";
                break;
            }
        }

        this.description = name;
    }

    @Override
    public void rollback(final ArSceneController context) {
        switch (mode) {
            case 1: {
                (((LightingFeature) ScreenManager.findScreenById(LightingFeature.typeId)).renderer).restore();
                break;
            }
        }
    }

    @Override
    public void run(final ArSceneController context) {
        switch (mode) {
            case 0: {
                // The press is only sent while the tracker reports tracking; otherwise the command
                // fails with RuntimeException and no listener is called.
                boolean following = false;
                if (context.tracker.isTracking()) {
                    // One MotionState instance is passed to all listeners in turn.
                    final MotionState motionState = new MotionState();
                    final Iterator<InputListener> iterator = context.anchors.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onPress(motionState);
                    }
                    following = true;
                }
                if (!following) {
                    throw new RuntimeException("Not in AR Following mode");
                }
                break;
            }
            default: {
                final ScreenSettings screenSettings = (ScreenSettings) ComponentRegistry.get(ScreenSettings.componentId);
                screenSettings.mode = screenSettings.zoom.mode;
                break;
            }

            case 2: {
                context.setPlaneDetection(true);
                break;
            }

            case 1: {
                ((LightingFeature) ScreenManager.findScreenById(LightingFeature.typeId)).renderer.capture();
                break;
            }
        }
    }
}
