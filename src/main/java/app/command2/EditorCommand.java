/*
 * Wraps one of four editor actions chosen by an integer code fixed at construction; the
 * constructor picks the description and both run and rollback switch on the same code. Codes 0 and
 * 1 act on the lighting feature's renderer, code 2 clears the shadow feature's pipeline, and any
 * other code passes the light screen's motion state on to its listener. Rollback is paired only
 * for codes 0 and 1: a clear is reversed with undo and an undo with redo.
 */
package app.command2;

import app.command.Command;
import app.feature.LightingFeature;
import app.feature.ShadowFeature;
import app.scene.LightScreen;
import app.scene2.ArSceneController;
import app.screen.ScreenManager;
import model.motion.MotionState;

public class EditorCommand extends Command {

  public final int value;

  public EditorCommand(int type) {
    this.value = type;
    switch (type) {
      case 1:
        this.description = "CmdEditorUndo";
        break;
      case 2:
        this.description = "CmdLineEditorClear";
        break;
      case 3:
        this.description = "CmdUpEditorGetResult";
        break;
      // Any code outside 1 to 3 gets the same description as code 0.
      case 0:
      default:
        this.description = "CmdEditorClear";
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
    switch (value) {
      case 1:
        ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.redo();
        break;
      // Rolling back a clear (code 0) calls undo on the renderer, which relies on the renderer
      // having recorded the clear as an undoable step.
      case 0:
        ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.undo();
        break;
      // Code 2 and every other code leave rollback empty.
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
    LightScreen s;
    MotionState oldState;
    MotionState newState;
    switch (value) {
      case 0:
        ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.clear();
        break;
      case 1:
        ((LightingFeature) ScreenManager.getFeature(LightingFeature.typeId)).renderer.undo();
        break;
      case 2:
        ((ShadowFeature) ScreenManager.getFeature(ShadowFeature.typeId)).pipeline.clear();
        break;
      case 3:
      // Every code other than 0, 1 and 2 runs this branch, not only code 3.
      default:
        s = (LightScreen) ScreenManager.getFeature(LightScreen.typeId);
        oldState = s.light.state;
        // The listener is called only when both it and a current state exist, and it receives a
        // new MotionState built from the current one rather than the live state object.
        if (s.light.listener != null && oldState != null) {
          newState = new MotionState(oldState);
          s.light.listener.onMotionChanged(newState);
        }
        break;
    }
  }
}
