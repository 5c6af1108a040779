/*
 * Relays ObjectSet signals to a SelectionController, and kind chooses the reaction. Kind 0
 * receives items grouped by root: for each key's root it updates the selection box when highlight
 * mode is BOX_MODE, or otherwise refreshes that root's selection if the tool has none. Any other
 * kind treats the event as a removed furniture; if it was selected, every color group is removed
 * from it and updateSelection drops it.
 */
package app.selection;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;

import java.util.HashMap;
import java.util.Map;

import app.color.ColorSource;
import app.color.ColorSource.ColorTarget;
import app.observable.ObservableValue;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import util.signal.Consumer;

public final class SelectionListener implements Consumer {

    public SelectionListener(SelectionController owner, int kind) {
    this.kind = kind;
    this.owner = owner;
    }
    public final int kind;
    public final SelectionController owner; 
  
  @Override
public final void accept(Object event) {
      switch(this.kind) {
        case 0: {
          HashMap<?, ?> groups = (ObjectSet.ItemsByRoot) event;
          for (Map.Entry<?, ?> entry : groups.entrySet()) {
            ComposedObj rootParent = ((Furniture2) entry.getKey()).getRootParent();
            if (((ObservableValue.Holder) ColorSource.highlightMode).value == ColorSource.HighlightMode.BOX_MODE) {
              rootParent.updateSelectionBox();
              continue;
            }
            if (!this.owner.tool.hasSelection()) {
              rootParent.refreshSelection();
            }
          }
          return;
        }
        default: {
          Furniture2 removed = (Furniture2) event;
          if (this.owner.selection.selectedObjs.contains(removed)) {
            for (ColorTarget group : ColorTarget.values()) {
              this.owner.deselectIn(group, removed);
            }
            this.owner.updateSelection(removed);
          }
          return;
        }
      }
		}
}
