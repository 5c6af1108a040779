/*
 * Turns a scene controller into a new component, and the constant used picks its type. TRACKING
 * builds a TrackingComponent and SECONDARY a ShadowFeature. TERTIARY, like any kind other than 0
 * or 1, builds a ForegroundScreen. Every convert call creates a fresh object.
 */
package app.engine;

import util.signal.Converter;
import app.feature.ShadowFeature;
import app.scene2.ArSceneController;
import app.scene.ForegroundScreen;

/**
 * Creates a component for a scene controller; {@link #kind} selects which one.
 */
public final class ComponentFactory implements Converter {

    /**
     * TrackingComponent passes this exact instance to ScreenManager.register to get its type id.
     */
    public static final ComponentFactory TRACKING = new ComponentFactory(0);
    public static final ComponentFactory SECONDARY = new ComponentFactory(1);
    public static final ComponentFactory TERTIARY = new ComponentFactory(2);
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object convert(Object input) {
        // Every branch casts the input to ArSceneController, so a non-null input of another type
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                ArSceneController trackingController = (ArSceneController) input;

                return new TrackingComponent(trackingController);
            case 1:
                ArSceneController shadowController = (ArSceneController) input;

                return new ShadowFeature(shadowController);
            default:
                ArSceneController foregroundController = (ArSceneController) input;

                return new ForegroundScreen(foregroundController);
        }
    }
}
