package cache;

import params.DescriptorParams;
import task.AssetLoadTask;

/**
 * Makes the key under which a loaded texture is kept: the file it is read from, and whether that
 * file is packaged with the app or stored on the device.
 */
public class CacheKeyFactory {

    public String keyOf(AssetLoadTask<?> task) {
        DescriptorParams params = (DescriptorParams) task.params;
        return (params.internal ? "internal:" : "file:") + task.fileName;
    }
}
