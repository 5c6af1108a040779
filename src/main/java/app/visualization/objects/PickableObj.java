/*
 * Scene object that reacts to picking: a pick notifies every registered listener, and a 2D pick
 * query is passed to the object's pick-source component if it has one. The constructor attaches a
 * color component set to the normal color and marks the object pickable through an attribute
 * component.
 */
package app.visualization.objects;

import measures.ComponentKind;
import app.gfx.ColorValue;
import collection.ArrayList2;
import components.Attribute2;
import components.ComponentRegistry;
import util.signal.Consumer;
import app.geometry.FloatPoint;
import ui.ComponentType;
import picking.PickResultSource;
import uiimage.ComponentTypes;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import java.util.Collection;

public class PickableObj extends SimpleObj implements Pickable2 {

  /**
   * Listeners are called with null, and the pick result is not passed on to them.
   */
  public final Collection<Consumer<Void>> listeners = new ArrayList2<>(16);

  public final ColorValue normalState;
  public final ColorValue hoverState;

  public PickableObj(BasicObj model, final ColorValue normalState, final ColorValue hoverState) {
    super(null);
    this.normalState = normalState;
    this.hoverState = hoverState;
    // The color component starts with the normal color.
    ComponentRegistry.addComponent(this, new ComponentTypes.ColorComponent(normalState));
    ComponentRegistry.addComponent(this, new Attribute2.AttributeValue(ComponentKind.PICKABLE));
  }


  @Override
  public void notifyPicked(PickResultSource.PickResult pickResult) {
    for (final Consumer<Void> listener : listeners) {
      listener.accept(null);
    }
  }


  @Override
  public PickResultSource.PickResult get2DPick(FloatPoint point) {
    // The component is fetched on each call, so one attached after construction is still used;
    // with none attached the answer is NONE.
    final PickResultSource component = (PickResultSource) getComponent(ComponentType.PICK_SOURCE);
    return component != null ? component.pick(point.x, point.y) : PickResultSource.PickResult.NONE;
  }

  @Override
  public void hide() {
    super.hide();
    // Hiding also passes the object to Referencer.set after the base hide runs.
    Referencer.set(this);
  }
}
