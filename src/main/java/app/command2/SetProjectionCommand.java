/*
 * Stores the projection in the shared render quality setting and applies the same value through
 * CameraMotion.setProjection, in one assignment expression. rollback does nothing.
 */
package app.command2;

import app.camera.CameraMotion;
import app.command.Command;
import app.scene2.ArSceneController;
import app.scene2.RenderSettings;

public class SetProjectionCommand extends Command {
    public CameraMotion.Projection projection;

    @Override
    public void run(final ArSceneController context) {
        CameraMotion.setProjection(RenderSettings.quality = this.projection);
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
