/*
 * Keeps the set of selected furniture roots in step with pick tickets. It colors them with
 * selection group 1, shows or hides a highlighter, and copies the selected ids into the static
 * lastSelectedIds setting after each change. Outside box mode a click replaces the selection; in
 * box mode clicks add roots with a compatible orientation and remove ones already chosen. While
 * the editor tool holds a selection or point of interest, no further selection is allowed. The
 * SelectionListener instances subscribed in the constructor react to scene group updates and
 * removals.
 */
package app.selection;

import com.badlogic.gdx.utils.LongArray;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.camera.CameraManager;
import app.editor.SelectionState;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.color.ColorSource.ColorTarget;
import app.settings.Setting;
import app.highlight.SelectionHighlighter;
import components.ComponentRegistry;

public class SelectionController extends SelectableBase {
  /**
   * Shared by all instances: each constructor resets it to an empty array, and saveSelection
   * replaces it with the current ids.
   */
  public static final Setting<LongArray> lastSelectedIds = new Setting<>(new LongArray(0));

  public final SelectionSet selection;
  public final CameraManager context;
  public boolean boxMode;
  public boolean suspended;
  public SelectionHighlighter highlighter;
  public app.editor.SelectionController tool;

  public SelectionController(CameraManager context) {
    this.selection = new SelectionSet();
    this.suspended = false;

    // Reset the shared selected ids
    LongArray emptyIds = new LongArray(0);
    // The value is set, marked changed and emitted, the same three steps saveSelection uses, so
    // subscribers see an empty selection from the start.
    lastSelectedIds.value = emptyIds;
    lastSelectedIds.changed = true;
    lastSelectedIds.emit(emptyIds);

    this.context = context;

    ObjectSet.groupsUpdatedSignal.subscribe(new SelectionListener(this, 0));

    ObjectSet.removedSignal.subscribe(new SelectionListener(this, 1));
  }

  @Override
  public boolean onTicket(Referencer.Ticket ticket) {
    Referencer.Ticket.TicketEntry entry = ticket.object();
    // A ticket without an entry gives null, which selectObject handles as a click on empty space.
    ComposedObj hit = entry != null
      ? (ComposedObj) entry.getIntersectedObj().getParent()
      : null;
    return this.selectObject(hit);
  }

  /**
   * True when no tool is set, or when the tool has neither a selection nor a point of interest.
   */
  public final boolean canSelectMore() {
    return (
      this.tool == null ||
      (!this.tool.hasSelection() && !this.tool.hasPoi())
    );
  }

  public void refresh() {
    this.selection.clear();
    // With an idle tool, this hides the highlighter only outside box mode; a tool holding a
    // selection or point leaves it as it is.
    if ((!this.boxMode || !this.canSelectMore()) &&
    !this.tool.hasSelection() &&
    !this.tool.hasPoi()) {
      this.highlighter.hide();
    }
    this.saveSelection();
  }

  public void suspend() {
    this.suspended = true;
    this.highlighter.hide();

    // Both selection colors are removed but the set is kept, so resume can repaint the same
    // objects with group 1.
    for (Furniture2 furniture : this.selection.selectedObjs) {
      furniture.deselect(ColorTarget.SELECTION_GROUP_1);
      furniture.deselect(ColorTarget.SELECTION_GROUP_2);
    }
  }

  public void resume() {
    this.suspended = false;

    if (this.selection.hasSelection()) {
      for (Furniture2 furniture : this.selection.selectedObjs) {
        furniture.select(ColorTarget.SELECTION_GROUP_1);
        furniture.deselect(ColorTarget.SELECTION_GROUP_2);
      }

      this.highlighter.show();
    }
  }

  public boolean hasSelection() {
    return this.selection.hasSelection();
  }

  public boolean selectObject(BasicObj selectable) {
    // While suspended, every click is ignored and reported as not handled.
    if (this.suspended) return false;
    Furniture2 furniture = (selectable instanceof Furniture2)
      ? (Furniture2) selectable
      : null;
    // Sub-parts resolve to their root, so selection always works on whole assemblies.
    furniture =
      furniture != null ? furniture.getRootParent() : null;
    boolean isAddingToSelection = false;

    if (furniture != null) {
      // In box mode a new root must share the selection's orientation unless either side is
      // floor_and_wall or the set is empty; for example, a wall item cannot join a floor
      // selection.
      boolean canAddToSelection =
        !this.selection.contains(furniture) &&
        (!this.boxMode ||
        furniture.getOrientation() ==
        Model3D.Orientation.floor_and_wall ||
        furniture.getOrientation() ==
        this.selection.orientation ||
        this.selection.orientation ==
        Model3D.Orientation.floor_and_wall ||
        this.selection.selectedObjs.size == 0);

      if (canAddToSelection) {
        isAddingToSelection = !this.selection.contains(furniture);

        if (!this.boxMode) {
          // Outside box mode the previous selection loses its color first, and a single previous
          // item is also removed from the set.
          if (this.selection.selectedObjs.size > 1) {
            for (Furniture2 selectedFurniture : this.selection.selectedObjs) {
              selectedFurniture.deselect(ColorTarget.SELECTION_GROUP_1);
            }
          }

          if (this.selection.selectedObjs.size == 1) {
            this.selection.selectedObjs.get(0).deselect(ColorTarget.SELECTION_GROUP_1);
            this.selection.remove(this.selection.selectedObjs.get(0));
          }
        }

        furniture.select(ColorTarget.SELECTION_GROUP_1);
        Furniture2 root = furniture.getRootParent();
        if (!this.selection.contains(root)) {
          if (this.boxMode && this.canSelectMore()) {
            this.selection.add(root);
            this.highlighter.show();
          } else {
            // Without room for more items (outside box mode, or the tool is busy), the set is
            // cleared so the clicked root becomes the only item.
            this.selection.clear();
            this.selection.add(root);

            if (this.canSelectMore()) {
              this.highlighter.show();
            }
          }

          this.saveSelection();
        }
      }
    }

    // This is reached for empty clicks, already-selected roots and orientation mismatches. The
    // clicked object loses its color, and updateSelection removes it in box mode or clears the set
    // otherwise.
    if (!isAddingToSelection && this.canSelectMore()) {
      this.deselectIn(ColorTarget.SELECTION_GROUP_1, furniture);
      this.updateSelection(furniture);

      if (furniture == null) {
        this.highlighter.hide();
      }
    }

    return selectable != null;
  }

  public final void updateSelection(Furniture2 selectable) {
    if (this.boxMode && this.canSelectMore()) {
      if (selectable == null) {
        this.selection.clear();
      } else {
        SelectionState selectionState = this.tool.slot.current;
        Furniture2 toolFurniture = (selectionState != null)
          ? selectionState.item
          : null;
        boolean isSelected = this.selection.selectedObjs.contains(
            selectable
          );
        // The tool's current item is never removed by a box-mode click, so it stays in the set.
        boolean isToolSelection = toolFurniture == selectable;

        if (isSelected && !isToolSelection) {
          this.selection.remove(selectable);

          if (!this.selection.hasSelection()) {
            this.highlighter.hide();
          } else {
            this.highlighter.show();
          }
        }
      }
    } else {
      // Outside box mode the set is emptied, and the highlighter is hidden unless the tool holds a
      // selection or point.
      this.selection.clear();

      if (this.selection.hasSelection()) {
        if (this.canSelectMore()) this.highlighter.show();
      } else {
        if (this.tool != null && (this.tool.hasSelection() || this.tool.hasPoi())) {} else {
          this.highlighter.hide();
        }
      }
    }

    this.saveSelection();
  }

  public void saveSelection() {
    LongArray copyIds;
    // The ids are copied under the set's lock, the same lock SelectionSet takes when it changes
    // selectedIds.
    synchronized (this.selection) {
      copyIds = new LongArray(this.selection.selectedIds);
    }

    LongArray storedIds = new LongArray(copyIds);
    lastSelectedIds.value = storedIds;
    lastSelectedIds.changed = true;
    lastSelectedIds.emit(storedIds);
  }

  public final void deselectIn(
    ColorTarget group,
    Furniture2 excludeSelectable
  ) {
    // A null exclusion removes the group from every furniture in the room's ObjectSet, fetched
    // from the component registry.
    if (excludeSelectable == null) {
      ObjectSet objs = (ObjectSet) ComponentRegistry.get(
        ObjectSet.roomComponentId
      );

      for (Furniture2 furniture : objs) {
        furniture.deselect(group);
      }
    } else {
      // Otherwise, outside box mode with several items selected, all selected items lose the group
      // as well as the given object.
      if (!this.boxMode && this.selection.selectedObjs.size > 1) {
        for (Furniture2 selectedFurniture : this.selection.selectedObjs) {
          selectedFurniture.deselect(group);
        }
      }

      excludeSelectable.deselect(group);
    }
  }
}
