package app.visualization.objects;

import picking.PickResultSource;

/**
 * Implemented by scene objects that react when a pick lands on them.
 */
public interface Pickable2 {
  void notifyPicked(PickResultSource.PickResult pickResult);
}
