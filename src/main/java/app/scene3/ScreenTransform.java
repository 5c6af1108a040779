/*
 * Holds one model matrix stack that every transform shares, and offers setupViewport to give it a
 * screen-sized orthographic projection. Subclasses supply apply, update, reset and setViewport,
 * and OrientationTransform adds a rotation chosen from the device orientation and rotation angle.
 * Each change to the shared stack ends with commit.
 */
package app.scene3;

import zf.Application2;
import app.device.DeviceFlags;
import scene.SceneNode;
import app.platform.DeviceInfo2;
import render.DrawCommand;
import app.util.MiscUtils;

/** Base class for screen transforms. */
public abstract class ScreenTransform
  {
    public static final SceneNode.MatrixStack modelMatrix = MiscUtils.resolve(SceneNode.MatrixStack.class);

  //-- Interface

    public abstract void apply();

    public abstract void update();

    public abstract void reset();

    public abstract void setViewport(int viewportWidth, int viewportHeight);

  //-- Init --

    /** Sets an orthographic projection with the origin in the middle of the screen */
    public static void setupViewport()
     {
      Application2 application = MiscUtils.getSettings();
      // The settings object must be a DeviceInfo2, or this cast throws ClassCastException.
      DeviceInfo2 app = (DeviceInfo2) application;
      modelMatrix.setOrtho(false, app.getScreenWidth(), app.getScreenHeight());
      // For an 800 by 480 screen this translates by (-400, -240, 0), half of each dimension.
      modelMatrix.translate(-(app.getScreenWidth() / 2f), -(app.getScreenHeight() / 2f), 0f);
      modelMatrix.commit();
      }

  //-- Transform Modes --

    /** A transform that applies the current orientation */
    public static abstract class OrientationTransform
        extends ScreenTransform
      {
        public void applyOrientation(
            DrawCommand t
        )
         {
          Application2 application = MiscUtils.getSettings();
          DeviceInfo2 info = (DeviceInfo2) application;
          Application2.Orientation orientation = info.getOrientation();
          // The alternate-orientation flag swaps which angle counts: Portrait rotates at 180 with
          // the flag and at 270 without it, Landscape at 270 with it and at 180 without. Any other
          // orientation or angle takes the else branch.
          boolean rotate =
          (orientation == Application2.Orientation.Portrait && (
              (DeviceFlags.isAltOrientation() && info.getRotation() == 180)
              || (!DeviceFlags.isAltOrientation() && info.getRotation() == 270)
            ))
          || (orientation == Application2.Orientation.Landscape && (
              (DeviceFlags.isAltOrientation() && info.getRotation() == 270)
              || (!DeviceFlags.isAltOrientation() && info.getRotation() == 180)
              ));
          if (rotate)
           {
            modelMatrix.rotate(0f, -1f, 0f);
          } else {
            modelMatrix.rotate(0f, 1f, 0f);
            }
          modelMatrix.commit();
          }
        }

  }
