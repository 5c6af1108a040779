/*
 * Applies a single setter step whose untyped value is cast according to the type code. Code 0
 * turns a Pixmap into the mask texture, code 1 passes a DimensionSet to the dimension attributes,
 * and code 2 copies a Vector3 into the device flags vector. Code 3 copies a Vector2 into the
 * placer footprint, and any other code hands a WhitePage to the white page feature. A value of the
 * wrong class fails with a ClassCastException. There is no rollback, and toString shows the vector
 * only for code 2.
 */
package app.command2;

import app.asset.AssetRequest;
import app.command.Command;
import app.device.DeviceFlags;
import attributes.DimensionAttributes;
import app.dimension.DimensionSet;
import components.ComponentRegistry;
import app.geometry.FloatPoint;
import app.mask.MaskFeature;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.texture.MaskTexture;
import math.Vector32;
import app.whitepage.WhitePage;
import app.whitepage.WhitePageFeature;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class MaskCommand extends Command {

  public Object value;
  public final int type;

  public MaskCommand(int type) {
    this.type = type;
    switch (type) {
      case 1:
        // Code 1 sets no description and keeps whatever the base Command holds.
        break;
      case 2:
        this.description = "CmdSetLightDirection";
        break;
      case 3:
        this.description = "CmdSetWhitePageSize";
        break;
      case 4:
        // Code 4 uses the fully qualified class name as its description.
        this.description = MaskCommand.class.getName();
        break;
      case 0:
      default:
        this.description = "CmdLoadMask";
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
    Vector3 target;
    MaskFeature c;
    Vector2 position;
    Vector32 d;
    DimensionAttributes w;
    WhitePageFeature whitePageFeature;
    ObjectPlacer placer;
    FloatPoint footprint;
    switch (type) {
      case 0:
        c = (MaskFeature) ComponentRegistry.get(MaskFeature.TYPE_ID);
        // A new Texture is created from the pixmap on each run and wrapped with an asset request
        // named "mask_texture".
        c.maskTexture = new MaskTexture(AssetRequest.of("mask_texture", true), new Texture((Pixmap) value));
        break;
      case 1:
        w = (DimensionAttributes) ComponentRegistry.get(DimensionAttributes.KIND);
        w.setValue(((DimensionSet) this.value));
        break;
      case 2:
        target = (Vector3) value;
        d = DeviceFlags.get().vector;
        // The components are copied into the existing vector object, so every holder of that
        // vector sees the new values.
        d.x = target.x;
        d.y = target.y;
        d.z = target.z;
        break;
      case 3:
        placer = activity.placer;
        position = (Vector2) value;
        footprint = placer.footprint;
        // Only x and y are copied into the existing footprint object; the Vector2 itself is not
        // stored.
        footprint.x = position.x;
        footprint.y = position.y;
        break;
      case 4:
      default:
        whitePageFeature = (WhitePageFeature) ComponentRegistry.get(WhitePageFeature.TYPE_ID);
        whitePageFeature.setPage((WhitePage) value);
        break;
    }
  }

  @Override
  public void rollback(ArSceneController activity) {}

  @Override
  public String toString() {
    String result;
    switch (type) {
      case 2:
        // For code 2 the value is appended in brackets after the base text, using the Vector3's
        // own toString.
        result =
            new StringBuilder(50)
                .append(super.toString())
                .append(" [")
                .append((Vector3) value)
                .append(" ]")
                .toString();
        break;
      case 0:
      case 1:
      case 3:
      case 4:
      default:
        result = super.toString();
        break;
    }
    return result;
  }
}
