/*
 * Reports the device's orientation, rotation, screen size and display density through
 * Application2. Each value is read live from libGDX's Gdx.input, Gdx.graphics and Gdx.app. The one
 * exception is the density bucket, which is computed on first request and then kept in a field.
 */
package app.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import zf.Application2;
import zf.Application2.DensityLevel;
import zf.Application2.Orientation;

public class DeviceInfo2 implements Application2 {

    public DensityLevel densityBucket;

    @Override
    public Orientation getOrientation() {
        // Only a native Portrait orientation maps to Portrait; every other value reports
        // Landscape.
        switch (Gdx.input.getNativeOrientation()) {
            case Portrait:
                return Orientation.Portrait;
            default:
                return Orientation.Landscape;
        }
    }

    @Override
    public int getRotation() {
        return Gdx.input.getRotation();
    }

    public DensityLevel getDensityBucket() {
        // The bucket is computed once and reused, so a later change in Gdx.graphics.getDensity()
        // is not seen until densityBucket is null again. Example: a density of 1.25 fails the 1.0
        // test and passes the 1.5 test, giving DENSITY_1_5.
        if (densityBucket == null) {
            float density = Gdx.graphics.getDensity();
            if (density <= 0.75F) {
                densityBucket = DensityLevel.DENSITY_0_75;
            } else if (density <= 1.0F) {
                densityBucket = DensityLevel.DENSITY_1;
            } else if (density <= 1.5F) {
                densityBucket = DensityLevel.DENSITY_1_5;
            } else if (density <= 2.0F) {
                densityBucket = DensityLevel.DENSITY_2;
            } else if (density <= 3.0F) {
                densityBucket = DensityLevel.DENSITY_3;
            } else {
                densityBucket = DensityLevel.DENSITY_4;
            }
        }
        return densityBucket;
    }

    @Override
    public float getScreenHeight() {
        // Clamped to at least 1, so a reported height of 0 becomes 1 and a caller dividing by it
        // never divides by zero.
        return Math.max((float) Gdx.graphics.getHeight(), 1f);
    }

    @Override
    public float getScreenWidth() {
        return Math.max((float) Gdx.graphics.getWidth(), 1f);
    }

    /** The screen's width, as CameraController reads it (see {@link #getScreenWidth()}). */
    public float getWidth() {
        return getScreenWidth();
    }

    public float getHeight() {
        return getScreenHeight();
    }

    @Override
    public boolean isIosPortrait() {
        Application app = Gdx.app;
        // The null checks make this return false when Gdx.app or Gdx.graphics is not set yet.
        // Portrait means width strictly below height, so a square screen counts as not portrait.
        return app != null
                && Gdx.graphics != null
                && app.getType() == Application.ApplicationType.iOS
                && Gdx.graphics.getWidth() < Gdx.graphics.getHeight();
    }

}
