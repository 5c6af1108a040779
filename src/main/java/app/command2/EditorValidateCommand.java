/*
 * Groups four validation actions chosen by an integer code fixed at construction. Code 0 forces
 * the lighting renderer on and stores the previous flag, so rollback can put it back. Code 1 turns
 * on the point cloud, and code 2 trims the shadow pipeline's points to an even count before
 * reporting them with a serialized form. Any other code resends a click for the focused point of
 * interest while tracking is active. Only code 0 has a rollback, and it must follow run.
 */
package app.command2;

import app.command.Command;
import app.feature.LightingFeature;
import app.feature.ShadowFeature;
import app.geometry.FloatPoint;
import app.history2.HistoryManager;
import app.poi2.PoiController;
import app.points.PointsEvent;
import app.points.PointsState;
import app.scene2.ArSceneController;
import app.screen.ScreenManager;
import java.util.List;

public class EditorValidateCommand extends Command {

  public final int value;

  /**
   * Written only by run for code 0 and read only by rollback; before run has executed it holds
   * false.
   */
  private boolean previousRendererEnabled;

  public EditorValidateCommand(int type) {
    this.value = type;
    switch (type) {
      case 1:
        this.description = "CmdHideConfigPOI";
        break;
      case 2:
        this.description = "CmdLineEditorValidate";
        break;
      case 3:
        this.description = "CmdPOIUnfocus";
        break;
      case 0:
      default:
        this.description = "CmdEditorGetMask";
        break;
    }
  }

  /**
   * Cancel this Command sideEffects.
   *
   * @param activity the scene controller.
   */
  @Override
  public void rollback(ArSceneController activity) {
    // Rollback for type 0 restores the enabled state that run recorded.
    switch (value) {
      case 0:
        ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.enabled =
            previousRendererEnabled;
        break;
      case 1:
      case 2:
      default:
    }
  }

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(ArSceneController activity) {
    PointsState pipeline;
    PoiController poi;
    List<FloatPoint> validatedPoints;
    switch (value) {
      case 0:
        // Read before the flag is overwritten so that rollback can restore the value it had.
        previousRendererEnabled =
            ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.enabled;
        ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.enabled = true;
        break;
      case 1:
        activity.setPointCloudEnabled(true);
        break;
      case 2:
        pipeline = ((ShadowFeature) ScreenManager.getFeature(ShadowFeature.typeId)).pipeline;
        // With no listener nothing happens, not even the trimming of the point list.
        if (pipeline.listener != null) {
          // An odd count drops the last point, so 5 points become 4; validatedPoints is the same
          // list object, so the pipeline's own list shrinks.
          if (pipeline.points.size() % 2 != 0) {
            validatedPoints = pipeline.points;
            validatedPoints.remove(validatedPoints.size() - 1);
          }
          // The event carries the point list and the string built by
          // HistoryManager.serializePoints from that same list.
          pipeline.listener.onChange(
              new PointsEvent(
                  pipeline.points, HistoryManager.serializePoints(pipeline.points, 0)));
        }
        break;
      case 3:
      default:
        // When tracking is inactive this branch does nothing.
        if (activity.tracking.isActive()) {
          poi = activity.tracking.highlighter;
          poi.handlePoiClick(poi.focus.poi);
        }
        break;
    }
  }
}
