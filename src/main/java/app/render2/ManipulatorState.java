package app.render2;

import scene.SceneNode;

/**
 * The scene the renderers of this package draw: the scene's camera, which the background renderer
 * begins its model batch with. Renderers refuse any other scene (GenericRenderer.beginScene).
 */
public class ManipulatorState extends SceneNode.CameraNode {
}
