/*
 * Writes one image or motion setting chosen by mode: 0 sets the camera motion speed scale, 1 the
 * device contrast, 2 the device colour, and 3 or any other value the device saturation. rollback
 * does nothing.
 */
package app.command2;

import app.camera.CameraMotion;
import app.command.Command;
import app.scene2.ArSceneController;
import app.device.DeviceFlags;
import math.Vector32;

public class SetImageAdjustmentCommand extends Command {
    /**
     * One value serves every mode, and its range is not checked here.
     */
    public float value;
    public final int mode;

    public SetImageAdjustmentCommand(final int mode)
    {
        this.mode = mode;
        switch (mode) {
            // Mode 0 and unlisted values leave the description unchanged.
            default: {
                return;
            }

            case 3: {
                this.description = "CmdSetSaturation";
                return;
            }

            case 2: {
                this.description = "CmdSetLuminosity";
                return;
            }

            case 1: {
                this.description = "CmdSetContrast";
                return;
            }
        }
    }

    @Override
    public void run(final ArSceneController context) {
        switch (mode) {
            case 0: {
                CameraMotion.speedScale = this.value;
                break;
            }
            default: {
                DeviceFlags.get().saturation = this.value;
                break;
            }
            // Luminosity is stored as a grey colour, so a value of 0.8 sets x, y and z all to 0.8.
            case 2: {
                final Vector32 color = DeviceFlags.get().color;
                final float value = this.value;
                color.x = value;
                color.y = value;
                color.z = value;
                break;
            }
            case 1: {
                DeviceFlags.get().contrast = this.value;
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Only the contrast and luminosity modes append the value, giving the base text followed
        // by, for example, " [0.8 ]".
        switch (this.mode) {
            default: {
                return super.toString();
            }
            case 2: {
                return new StringBuilder(50).append(super.toString()).append(" [").append(this.value).append(" ]").toString();
            }
            case 1: {
                return new StringBuilder(50).append(super.toString()).append(" [").append(this.value).append(" ]").toString();
            }
        }
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
