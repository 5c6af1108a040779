/*
 * Builds one Lambert ShaderSource per device level in the constructor and serves it from get. LOW
 * pairs the light vertex builder with the simple fragment builder, while MEDIUM and HIGH both use
 * the full builders. All of them pass empty extra text.
 */
package app.shader3;

import java.util.EnumMap;
import java.util.Map;

import app.device.DeviceFlags;
import app.shader.ShaderSource;
import app.util.MiscUtils;

public class LambertShaderProvider implements ShaderProvider {

    public Map<DeviceFlags.Level, ShaderSource> shaders = new EnumMap<DeviceFlags.Level, ShaderSource>(DeviceFlags.Level.class);

    public LambertShaderProvider() {
        shaders.put(DeviceFlags.Level.LOW, new ShaderSource(
                DeviceFlags.Level.LOW, MiscUtils.buildLightVertexShader(), MiscUtils.buildSimpleFragmentShader("", ""))
        );

        shaders.put(DeviceFlags.Level.MEDIUM, new ShaderSource(
                DeviceFlags.Level.MEDIUM, MiscUtils.buildVertexShader(),
                MiscUtils.buildFragmentShader("", "")
        ));

        shaders.put(DeviceFlags.Level.HIGH, new ShaderSource(
                DeviceFlags.Level.HIGH, MiscUtils.buildVertexShader(),
                MiscUtils.buildFragmentShader("", "")
        ));
    }

    @Override
    public ShaderSource get(DeviceFlags.Level level) {
        // Any level without an entry, and also null (EnumMap reports null as absent), gets an
        // IllegalArgumentException that names the level.
        if (!shaders.containsKey(level)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + level);
        }
        return shaders.get(level);
    }
}
