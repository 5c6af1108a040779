package app.visualization.objects;

import picking.PickResultSource;

/**
 * Implemented by scene objects that react when a pick lands on them.
 */
public interface Pickable2 {
  void notifyPicked(PickResultSource.PickResult pickResult);

  /** What a pick at the screen point finds on the object; nothing unless the object says otherwise. */
  default PickResultSource.PickResult get2DPick(app.geometry.FloatPoint point) {
    return PickResultSource.PickResult.NONE;
  }
}
