package app.command2;

import app.camera.CameraNavigation;
import app.command.Command;
import app.lighting.ShadowConfig;
import app.scene2.ArSceneController;

/**
 * Builds a navigation builder from the shadow config and gives it to the engine.
 */
public class SetNavigationCommand extends Command {

  public ShadowConfig navigation;

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(ArSceneController activity) {
    CameraNavigation.Builder value = new CameraNavigation.Builder(this.navigation);
    CameraNavigation en = activity.engine;
    // With no engine the builder is built and then dropped.
    if (en != null) {
      en.builder = value;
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
