/*
 * Turns framebuffer highlighting on when enabled is true. When enabled is false, it falls back to
 * box mode only if framebuffer mode is the current one, and any other mode is left as it is. There
 * is no rollback.
 */
package app.command2;

import app.color.ColorSource;
import app.command.Command;
import app.device.DeviceFlags;
import app.scene2.ArSceneController;
import app.observable.ObservableValue;

public class PostFilterCommand extends Command {

  public boolean enabled = false;

  public PostFilterCommand() {
    this.description = "CmdPostFilter";
  }

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(ArSceneController activity) {
    if (enabled) {
      DeviceFlags.setMode(ColorSource.HighlightMode.FRAMEBUFFER_MODE);
    } else {
      // The cast to Holder exposes the current mode value so it can be compared.
      ObservableValue.Holder<ColorSource.HighlightMode> mod = (ObservableValue.Holder<ColorSource.HighlightMode>) ColorSource.highlightMode;
      if (mod.value == ColorSource.HighlightMode.FRAMEBUFFER_MODE) {
        DeviceFlags.setMode(ColorSource.HighlightMode.BOX_MODE);
      }
    }
  }

  /**
   * Cancel this Command sideEffects.
   *
   * @param activity the scene controller.
   */
  @Override
  public void rollback(ArSceneController activity) {}
}
