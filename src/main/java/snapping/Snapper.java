package snapping;

import tools.Mover;

/**
 * Snaps the scene's furnitures to their supports; it moves them through the menu's MOVE tool,
 * which the scene-ready callback gives it (the same instance as the placer's).
 */
public class Snapper {

    /** The tool items are moved through; null until the scene is ready. */
    public Mover mover;
}
