/*
 * Loads a pixmap and records a path into one of three features, chosen by an integer code: 0
 * targets the lighting renderer, 1 the shadow pipeline, and any other code the fresnel scene
 * renderer. The pixmap and path fields must be set before run. There is no rollback.
 */
package app.command2;

import app.command.Command;
import app.feature.FresnelFeature;
import app.feature.LightingFeature;
import app.feature.ShadowFeature;
import app.scene2.ArSceneController;
import app.screen.ScreenManager;
import com.badlogic.gdx.graphics.Pixmap;

public class LoadImageCommand extends Command {

  public String path;
  public Pixmap pixmap;
  public final int value;

  public LoadImageCommand(final int type) {
    this.value = type;
    switch (type) {
      case 1:
        this.description = "CmdLineEditorLoad";
        break;
      case 2:
        this.description = "CmdWhitePageLoad";
        break;
      case 0:
      default:
        this.description = "CmdEditorLoad";
        break;
    }
  }

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(final ArSceneController activity) {
    FresnelFeature fresnelFeature;
    switch (value) {
      // Code 0 loads the pixmap even when it is null and then sets the path.
      case 0:
        LightingFeature l = (LightingFeature) ScreenManager.getFeature(LightingFeature.typeId);
        l.renderer.load(pixmap);
        l.renderer.setPath(path);
        break;
      case 1:
        // Code 1 skips both the load and the path update when there is no pixmap.
        if (pixmap != null) {
          ShadowFeature f = (ShadowFeature) ScreenManager.getFeature(ShadowFeature.typeId);
          f.pipeline.load(pixmap);
          f.pipeline.setPath(path);
        }
        break;
      case 2:
      default:
        fresnelFeature = (FresnelFeature) ScreenManager.getFeature(FresnelFeature.typeId);
        // The fallback branch always updates the path, but loads only a non-null pixmap.
        if (pixmap != null) fresnelFeature.sceneRenderer.load(pixmap);
        fresnelFeature.sceneRenderer.setPath(path);
        break;
    }
  }

  @Override
  public void rollback(ArSceneController activity) {}

  /**
   * Every branch stores the pixmap in the same field, so the code value does not change the
   * result.
   */
  public void setPixmap(Pixmap pixmap) {
    switch (value) {
      case 1:
        this.pixmap = pixmap;
        break;
      case 0:
        this.pixmap = pixmap;
        break;
      case 2:
      default:
        this.pixmap = pixmap;
        break;
    }
  }
}
