/*
 * Contract for returning vertex and fragment sources for a device level.
 */
package app.shader3;

import app.device.DeviceFlags;
import app.shader.ShaderSource;

public interface ShaderProvider {
    ShaderSource get(DeviceFlags.Level level);
}
