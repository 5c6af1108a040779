/*
 * Holds the selected furniture together with a parallel list of their furnitureIds, the set's
 * shared orientation and a bit mask built from each item's selectedIndex. Changes to the id list
 * run in blocks synchronized on the set, so SelectionController.saveSelection can copy it under
 * the same lock.
 */
package app.selection;

import com.badlogic.gdx.utils.LongArray;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D.Orientation;

import app.scene4.Furniture2;
import app.color.ColorSource.ColorTarget;
import collection.ArrayList2;

public class SelectionSet {
  public final ArrayList2<Furniture2> selectedObjs;
  public final LongArray selectedIds;
  public Orientation orientation;
  public int selectionMask;

  public SelectionSet() {
    selectedObjs = new ArrayList2<>(8*2);
    selectedIds = new LongArray();
    orientation = Orientation.floor;
    selectionMask = 7;
  }

  public void add(Furniture2 f) {
    // The first item, or any item added while the set is floor_and_wall, sets the orientation, so
    // a mixed set narrows to the first single-orientation item added.
    if (this.selectedObjs.isEmpty() || this.orientation == Orientation.floor_and_wall) {
      this.orientation = f.getOrientation();
    }

    synchronized (this) {
      this.selectedObjs.add(f);
      this.selectedIds.add(f.furnitureId);
    }
    this.recomputeMask();
  }

  public void clear() {
    for (Furniture2 obj : this.selectedObjs) {
      for (ColorTarget group : ColorTarget.values()) {

        obj.deselect(group);
      }
    }
    this.selectedObjs.clear();
    synchronized (this) {
      this.selectedIds.clear();
    }
    this.orientation = Orientation.floor;
  }

  public final void recomputeMask() {
    // The mask restarts at 7 and each item's selectedIndex clears the bits it lacks; for example,
    // 7 & 5 & 3 gives 1, and an empty set keeps 7.
    this.selectionMask = 7;

    for (Furniture2 obj : this.selectedObjs) {
      this.selectionMask &= obj.selectedIndex;
    }
  }

  public boolean contains(Furniture2 obj) {
    return this.selectedObjs.contains(obj);
  }

  public boolean hasSelection() {
    return !this.selectedObjs.isEmpty();
  }

  public void remove(Furniture2 obj) {
    this.selectedObjs.remove(obj);
    synchronized (this) {
      this.selectedIds.removeValue(obj.furnitureId);
    }
    if (!this.selectedObjs.isEmpty()) {
      // Orientation is rebuilt from the remaining items: the first one that is not floor_and_wall
      // decides, and floor_and_wall stays only if every remaining item is mixed.
      this.orientation = Orientation.floor_and_wall;
      this.recomputeMask();

      // Determine orientation from remaining items
      for (Furniture2 o : this.selectedObjs) {
        if (o.getOrientation() != Orientation.floor_and_wall) {
          this.orientation = o.getOrientation();
          break;
        }
      }
    }
  }
}
