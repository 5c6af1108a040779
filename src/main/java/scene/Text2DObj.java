/*
 * Shows a text string as a non-physical, unselectable scene object: a LabelActor is built over a
 * fresh TextModel with the given font, and the model is registered as a component. Bounds come
 * from the pick result component and opacity from the label's font.
 */
package scene;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import text.TextModel;

import app.render2.TextLabel;

import app.scene5.LabelActor;

import physics.CollisionMode;

import components.ComponentRegistry;

import geometry.Rect;

import app.geometry.FloatPoint;

import components.ComponentType;
import picking.PickResultSource;

import renderers.ComponentFactoryExt;

public class Text2DObj extends SimpleObj {
  public final LabelActor label;

  public Text2DObj(BasicObj parent, String text, TextLabel font) {
    super(parent);
    this.setSelectable(false);
    this.setName("Text2D");
    this.setPhysicMode(CollisionMode.NO_PHYSIC);
    this.setPhysicalSupport(false);
    TextModel model = new TextModel(null);
    this.label = new LabelActor(model, font, "Text");
    this.label.setPosition(0.0F, 0.0F);
    this.label.setText(text);
    ComponentRegistry.addComponent(this, new ComponentFactoryExt.Wrapper(model));
  }

  public Rect getBounds() {
    // Needs a PICK_RESULT component; without one, source is null and reading center fails.
    PickResultSource source = (PickResultSource) this.getComponent(ComponentType.PICK_RESULT);
    FloatPoint center = source.center;
    FloatPoint size = source.getSize();
    // Converts a center-based box to a corner-based Rect: center (10, 20) and size (4, 6) give
    // Rect(8, 17, 4, 6).
    return new Rect(center.x - size.x / 2.0F, center.y - size.y / 2.0F, size.x, size.y);
  }

  public void setOpacity(float opacity) {
    this.label.font.setAlpha(opacity);
  }
}
