package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.mode.ModeHolder;
import app.selection.ColorSource;
import app.device.DeviceFlags;

/**
 * Switches between mesh and box selection modes.
 */
public class AdvancedSelectionCommand extends Command {
    public boolean meshMode;

    public AdvancedSelectionCommand() {
        this.meshMode = false;
        this.description = "CmdAdvancedSelection";
    }

    @Override
    public void run(final ArSceneController context) {
        if (this.meshMode) {
            DeviceFlags.setMode(ColorSource.SelectionMode.MESH_MODE);
        }
        else if (((ModeHolder.Current)ColorSource.selection).mode != ColorSource.SelectionMode.MESH_MODE) {
            DeviceFlags.setMode(ColorSource.SelectionMode.BOX_MODE);
        }
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
