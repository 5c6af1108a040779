package app.scene3;

import render.DrawCommand;
import tracking.GameContext;
import tracking.ViewConfig;

  /** View drawn by a {@link RenderScreen} */
  public interface SceneView
   {

    void onPause();

    /**
     * Gets the context and config before the first resize or draw.
     */
    public void init(GameContext context, ViewConfig config);

    void resize(int width, int height);

  //-- main cycle --

    /**
     * Draw the view.
     *
     * @param parent the draw command to use
     */
    void draw(DrawCommand parent);
    }
