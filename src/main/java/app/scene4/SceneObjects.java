package app.scene4;

/**
 * The placer's handle on the objects of the scene: the screen bounds of the points of interest
 * (app.editor.PoiBounds) are reached through it by the POI bound command.
 */
public class SceneObjects {
}
