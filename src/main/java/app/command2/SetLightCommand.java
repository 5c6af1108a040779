/*
 * Copies the chosen light level into the shared device flags. No description is set, and rollback
 * does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.device.DeviceFlags;

public class SetLightCommand extends Command {
    public DeviceFlags.Level lightSetting;

    @Override
    public void run(final ArSceneController context) {
        DeviceFlags.get().level = this.lightSetting;
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
