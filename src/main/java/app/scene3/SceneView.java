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

    /**
     * Binds the view to the render context when a screen makes it current
     * (app.screen.ScreenManager): it gets the context and config as {@link #init} does.
     */
    default void attach(GameContext context, ViewConfig config) {
      init(context, config);
    }

    /** Unbinds the view when another screen's view takes the render context: it pauses. */
    default void detach() {
      onPause();
    }

  //-- main cycle --

    /**
     * Draw the view.
     *
     * @param parent the draw command to use
     */
    void draw(DrawCommand parent);
    }
