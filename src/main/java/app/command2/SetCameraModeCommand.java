/*
 * Sets the camera controller's quality level, but only while the current screen's z-index equals
 * the tracking component's type id. On any other screen the command has no effect, and rollback
 * does nothing.
 */
package app.command2;

import app.camera.CameraController;
import app.command.Command;
import app.scene2.ArSceneController;
import app.engine.TrackingComponent;
import app.screen.ScreenManager;
import java.util.Objects;

public class SetCameraModeCommand extends Command {
    public CameraController.QualityLevel cameraMode;

    public SetCameraModeCommand()
    {
    }

    @Override
    public void run(final ArSceneController context) {
        final CameraController.QualityLevel cameraMode = this.cameraMode;
        Objects.requireNonNull(context);
        if (ScreenManager.getCurrentScreen().getZIndex() == TrackingComponent.TYPE_ID) {
            context.engineContext.camera.controller.quality = cameraMode;
        }
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
