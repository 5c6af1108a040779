package zf;

/**
 * The settings object the engine module holds (MiscUtils.getSettings() hands it out): what the
 * engine reads of the device it runs on. {@code app.platform.DeviceInfo2} reads it from libGDX.
 */
public interface Application2 {

    /** How the device stands when held the natural way. */
    enum Orientation {
        Portrait, Landscape
    }

    /** The screen density buckets, from the lowest (0.75) to the highest (4 and above). */
    enum DensityLevel {
        DENSITY_0_75, DENSITY_1, DENSITY_1_5, DENSITY_2, DENSITY_3, DENSITY_4
    }

    Orientation getOrientation();

    /** The screen's rotation from its natural orientation, in degrees (0, 90, 180 or 270). */
    int getRotation();

    float getScreenHeight();

    float getScreenWidth();

    boolean isIosPortrait();
}
