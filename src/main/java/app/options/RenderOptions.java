package app.options;

import app.scenedata.SceneData;

/** The options a scene is drawn with, handed to the renderers when the scene begins. */
public class RenderOptions implements SceneData {
}
