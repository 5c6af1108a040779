/*
 * Turns a scene controller into a new overlay-related component, and the constant used picks its
 * type. OVERLAY builds an OverlayComponent and SECONDARY a FresnelFeature. TERTIARY, like any kind
 * other than 0 or 1, builds a LightScreen. Each convert call creates a fresh object.
 */
package app.engine;

import util.signal.Converter;
import app.feature.FresnelFeature;
import app.scene2.ArSceneController;
import app.scene.LightScreen;

/**
 * Creates an overlay-related component for a scene controller; {@link #kind} selects which one.
 */
public final class OverlayFactory implements Converter {

    /**
     * OverlayComponent passes this exact instance to ScreenManager.register to get its type id.
     */
    public static final OverlayFactory OVERLAY = new OverlayFactory(0);
    public static final OverlayFactory SECONDARY = new OverlayFactory(1);
    public static final OverlayFactory TERTIARY = new OverlayFactory(2);
    public final int kind;

    public OverlayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object convert(Object input) {
        // Every branch casts the input to ArSceneController, so a non-null input of another type
        // throws ClassCastException. The braces on the later cases only scope their locals.
        switch (this.kind) {
            case 0:
                ArSceneController overlayController = (ArSceneController) input;
                return new OverlayComponent(overlayController);
            case 1: {
                ArSceneController fresnelController = (ArSceneController) input;
                return new FresnelFeature(fresnelController);
            }
            default: {
                ArSceneController lightController = (ArSceneController) input;
                return new LightScreen(lightController);
            }
        }
    }
}
