/*
 * Switches the device highlight mode between mesh and box selection. With meshMode set it always
 * selects MESH_MODE. Otherwise it picks BOX_MODE, unless the shared highlight mode already holds
 * MESH_MODE, which it then leaves alone. rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.observable.ObservableValue;
import app.color.ColorSource;
import app.device.DeviceFlags;

public class AdvancedSelectionCommand extends Command {
    public boolean meshMode;

    public AdvancedSelectionCommand() {
        this.meshMode = false;
        this.description = "CmdAdvancedSelection";
    }

    @Override
    public void run(final ArSceneController context) {
        if (this.meshMode) {
            DeviceFlags.setMode(ColorSource.HighlightMode.MESH_MODE);
        }
        else if (((ObservableValue.Holder<ColorSource.HighlightMode>) ColorSource.highlightMode).value != ColorSource.HighlightMode.MESH_MODE) {
            DeviceFlags.setMode(ColorSource.HighlightMode.BOX_MODE);
        }
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
