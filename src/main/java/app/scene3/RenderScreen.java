/*
 * Draws a scene through its SceneView during the scene pass and leaves overlay drawing and the
 * enter and exit hooks empty. Constructing it runs the base screen setup, then resets the shared
 * orthographic viewport in ScreenTransform.
 */
package app.scene3;

import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import scene.SceneNode;
import scene.kinds.SceneKindFactory;
import screens.Screen;
import tracking.GameContext;

/** Screen that draws a {@link SceneView} */
public final class RenderScreen
    extends Screen.ScreenBase
  {

    public SceneView view;

    public GameContext context;

    /**
     * Computed once when the class loads, so every instance reports the same id from getScreenId.
     */
    public static final int screenId = ComponentRegistry.idOf(SceneKindFactory.KIND_1); // id of the registered screen

    public RenderScreen(ComponentRegistry registry)
     {
      super(registry);
        ScreenTransform.setupViewport();
      }

  //-- callbacks --

    @Override
    public void drawScene(SceneNode node, boolean enabled) {
       // view is public and is not set by the constructor, so it must be assigned before the first
       // scene pass.
       view.draw(drawCommand);
    }

    @Override
    public void drawOverlay(SceneNode node, boolean enabled)
     {
      }
    @Override
    public int getScreenId()
     {
      return screenId;
      }

    @Override
    public void onEnter()
     {
      }

    @Override
    public void onExit()
     {
      }

    @Override
    public Layout createController(LayoutContext context, Attribute2.AttributeValue value)
     {
      return null;
      }


    }
