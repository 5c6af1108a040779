package app.visualization;

import app.scene4.Furniture2;
import dimensions.DimensionSettings;
import scene.SceneNode;

/**
 * The modular dimension display (DimensionType.MODULAR_DIMENSION): the group display over a
 * furniture made of modules, measuring the modules that are laid side by side once each along every
 * axis. Its clustering is the group display's (distanceTo, mergeInto, Cluster).
 */
public class ZGroupDimensions extends GroupDimensionsView {

    public ZGroupDimensions(DimensionSettings dimensionSettings, Furniture2 furniture2, SceneNode sceneNode) {
        super(dimensionSettings, furniture2, sceneNode);
    }
}
