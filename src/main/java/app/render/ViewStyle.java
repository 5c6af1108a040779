package app.render;

import scene.SceneNode;

/**
 * The view the editor draws over: the scene camera its panels are projected with and its points
 * of interest are tested from. The scene controller's camera is set here when its editor is built.
 */
public class ViewStyle {

    public SceneNode.CameraNode camera;
}
