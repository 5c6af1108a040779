/*
 * Stores the integer field-of-view factor in the shared CameraManager field. It then asks the
 * engine's camera manager to recompute its field of view from that factor.
 */
package app.command2;

import app.camera.CameraManager;
import app.command.Command;
import app.scene2.ArSceneController;

public class SetFovFactorCommand extends Command {
    public int fovFactor;

    public SetFovFactorCommand()
    {
        this.description = "CmdSetFOVFactor";
    }

    @Override
    public void run(final ArSceneController context) {
        CameraManager.fovFactor = this.fovFactor;
        context.engineContext.updateFov();
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
