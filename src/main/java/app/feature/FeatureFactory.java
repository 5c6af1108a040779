/*
 * Maps an ArSceneController to a new feature object, choosing the class by the kind fixed at
 * construction.
 */
package app.feature;

import app.scene.BackgroundScreen;
import app.scene2.ArSceneController;
import app.view.ViewFeature;
import util.signal.Converter;

public final class FeatureFactory implements Converter {
	public static final FeatureFactory plainFactory = new FeatureFactory(0);
	public static final  FeatureFactory skinnedFactory = new FeatureFactory(1);
	public static final  FeatureFactory instancedFactory = new FeatureFactory(2);

	private final int kind;

	public FeatureFactory(int kind) {
		 this.kind = kind;
	}

	@Override
	public Object convert(Object o) {
		// Kind 0 builds LightingFeature, 1 builds BackgroundScreen, and any other value (2
		// included) builds ViewFeature; an input that is not an ArSceneController throws
		// ClassCastException.
		switch (kind) {
			case 0: {
				ArSceneController arSceneController = (ArSceneController) o;
				return new LightingFeature(arSceneController);
			}
			case 1: {
				ArSceneController arSceneController = (ArSceneController) o;
				return new BackgroundScreen(arSceneController);
			}
			default: {
				ArSceneController arSceneController = (ArSceneController) o;
				return new ViewFeature(arSceneController);
			}
        }
	}
}
