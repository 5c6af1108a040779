/*
 * Runs one of two actions, chosen by a code fixed at construction. Code 0 copies a Color4 target
 * into the current colour configuration together with index. Any other code disposes of the
 * current screen, converts the cached entry at index into a new screen, and installs it with the
 * target as its ViewConfig. There is no rollback, and toString shows index only for code 1.
 */
package app.command2;

import color.Color4;
import app.command.Command;
import app.config.ColorConfig;
import app.events.LifecycleListener;
import app.scene2.ArSceneController;
import app.screen.ScreenManager;
import tracking.ViewConfig;

public class ModeCommand extends Command {

  public Object target;
  public int index;
  public final int value;

  public ModeCommand(int id) {
    value = id;
    switch (id) {
      // Only code 1 gets the switch-mode description, but run treats every non-zero code as a
      // screen switch.
      case 1:
        description = "CmdSwitchMode";
        break;
      default:
        description = "CmdConfigurePointCloud";
        break;
    }
  }

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(ArSceneController activity) {
    switch (value) {
      case 0:
        Color4 src = (Color4) target;
        ColorConfig.Data dst = ColorConfig.current;
        Color4 color = dst.color;
        // The channels are copied into the existing Color4 object, so references to
        // ColorConfig.current's colour stay valid.
        color.r = src.r;
        color.g = src.g;
        color.b = src.b;
        color.a = src.a;
        dst.index = index;
        break;
      default:
        final int targetIndex = index;
        final ViewConfig config = (ViewConfig) target;

        // The old screen is disposed of before the new one is built, and when there is no current
        // screen this step is skipped.
        if (ScreenManager.InstanceHolder.getInstance().screen != null) ScreenManager.InstanceHolder.getInstance().screen.dispose();
        // index must address an existing cache entry.
        LifecycleListener newScreen =
            ScreenManager.cache.get(targetIndex).convert(activity); // Convert it as a new Screen
        ScreenManager.InstanceHolder.getInstance().setScreen(newScreen, activity, config);

        break;
    }
  }

  /**
   * Cancel this Command sideEffects.
   *
   * @param activity the scene controller.
   */
  @Override
  public void rollback(ArSceneController activity) {}

  /**
   * @return A representation of this Command as a String.
   */
  @Override
  public String toString() {
    String result;
    switch (value) {
      // Other non-zero codes also switch screens, but they print only the base text.
      case 1:
        result =
            new StringBuilder(100)
                .append(super.toString())
                .append(" [")
                .append(index)
                .append(" ]")
                .toString();
        break;
      case 0:
      default:
        result = super.toString();
        break;
    }
    return result;
  }
}
