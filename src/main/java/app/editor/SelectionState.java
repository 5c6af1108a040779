/*
 * Describes one selected furniture item with its zone and the TweenSystem used for its fades. Its
 * queries pass the item and the global PoiState.currentConfig to PoiUiConfig and PoiState to
 * decide editing, toolbar and POI-only behaviour. clearSelection fades the item's POIs and labels,
 * removes both colour highlights from the root and resets the global config. selectGroups and
 * selectAlternate apply the highlights, and collectTargets gathers the POIs to fade.
 */
package app.editor;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import collection.ArrayList2;
import app.color.ColorSource.ColorTarget;
import app.poi.AnchorPoiObj;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;

public class SelectionState {
  public final Furniture2 item;

  /** The item selected, under the name the POI controller and panel read it by. */
  public final Furniture2 target;

  public final TweenSystem owner;

  public final String zoneId;

  /**
   * The item must be non-null. A zone is kept only for items whose settings have zones; a null
   * zone falls back to the model's first zone id, or stays null without a model.
   */
  public SelectionState(final Furniture2 item, final String zoneId, final TweenSystem tm) {
    this.owner = tm;
    this.item = item;
    this.target = item;
    if (item.getSettings().hasZones) {
      String zone = zoneId;
      if (zone == null) {
        // Without an explicit zone, the first zone of the model is used
        SimpleObj model = item.model;
        zone = (model != null) ? (String) model.getZoneIds().get(0) : null;
      }
      this.zoneId = zone;
    } else {
      this.zoneId = null;
    }
  }

  /**
   * Reads the global config, so the answer can change after select or clearSelection.
   */
  public boolean isComposedGroup() {
    return PoiUiConfig.isPoiOnlyMode(PoiState.currentConfig, this.item);
  }

  /** The same as {@link #isComposedGroup()}: the item's POIs are all its UI. */
  public boolean isPoiOnlyMode() {
    return isComposedGroup();
  }

  /**
   * Fades out the targets and labels but keeps the highlight and PoiState.currentConfig, unlike
   * {@link #clearSelection()}.
   */
  public void collapse() {
    this.owner.fadeOut(collectTargets());
    this.owner.fadeOut(this.item.getAllLabels());
  }

  public AnchorPoiObj getPoi() {
    return PoiState.findSingleSelected(this.item);
  }

  public boolean canEdit() {
    return PoiUiConfig.hasUi(PoiState.currentConfig, this.item);
  }

  public boolean isDeleteOnly() {
    // Delete-only also requires the toolbar to be enabled.
    return isHighlighted()
        && PoiState.currentToolbar(this.item) == PoiUiConfig.ToolbarLayout.ONLY_DELETE;
  }

  public boolean isHighlighted() {
    return PoiState.isToolbarEnabled(this.item);
  }

  /**
   * Resets PoiState.currentConfig, so callers that need the old config must read it before
   * calling.
   */
  public void clearSelection() {
    this.owner.fadeOut(collectTargets());
    this.owner.fadeOut(this.item.getAllLabels());
    this.item.getRootParent().deselect(ColorTarget.SELECTION_GROUP_2);
    this.item.getRootParent().deselect(ColorTarget.SELECTION_GROUP_1);
    PoiState.currentConfig = null;
  }

  /**
   * POI-only mode takes all POIs, a composed item walks its children, and any other item takes its
   * own POIs. In ALL_POI mode the parent's POI for this item is appended. A null item yields an
   * empty list.
   */
  public ArrayList2<AnchorPoiObj> collectTargets() {
    ArrayList2<AnchorPoiObj> pois;
    if (this.item != null) {
      if (isComposedGroup()) {
        pois = this.item.getAllPois();
      } else {
        if (this.item.getSettings().composed) {
          ComposedObj composed = this.item;
          ArrayList2<AnchorPoiObj> all = new ArrayList2<>(16);
          ArrayList2<BasicObj> stack = new ArrayList2<>(16);
          for (BasicObj child : composed.getComposedChildren()) {
            stack.add(child);
          }
          // Depth-first walk that does not descend into locked accessories
          while (!stack.isEmpty()) {
            // Popping the last element makes this a stack, so children come out in reverse of
            // their push order.
            BasicObj node = stack.get(stack.size - 1);
            stack.remove(stack.size - 1);
            // POIs are collected and never descended into.
            if (node instanceof AnchorPoiObj) {
              all.add((AnchorPoiObj)node);
              continue;
            }
            // Example: an unlocked accessory's POIs are included, while a locked one's are
            // skipped.
            if (node instanceof ItemUpdate && !((ItemUpdate)node).locked)
              for (BasicObj child : ((ItemUpdate)node).getComposedChildren())
                stack.add(child);
          }
          pois = all;
        } else {
          pois = this.item.getPois();
        }
        if (PoiState.currentMode(this.item) == PoiUiConfig.PoiMode.ALL_POI) {
          if (this.item.getParent() != null) {
            AnchorPoiObj p = this.item.getParent().findPoiFor((ItemUpdate)this.item);
            if (p != null)
              pois.add(p);
          }
        }
      }
    } else {
      pois = new ArrayList2<>(16);
    }
    return pois;
  }

  public void selectGroups() {
    this.item.getRootParent().deselect(ColorTarget.SELECTION_GROUP_1);
    this.item.getRootParent().deselect(ColorTarget.SELECTION_GROUP_2);
    if (!isComposedGroup()) {
      // A composed root without a zone highlights only its accessories. Otherwise the root's zone
      // gets group 1 and the item's options get group 2.
      if (this.item.getRootParent().getSettings().composed && this.zoneId == null) {
        this.item.selectAccessories(ColorTarget.SELECTION_GROUP_1);
      } else {
        this.item.getRootParent().select(ColorTarget.SELECTION_GROUP_1, this.zoneId);
        this.item.selectWithOptions(ColorTarget.SELECTION_GROUP_2);
      }
    } else {
      this.item.getRootParent().select(ColorTarget.SELECTION_GROUP_1);
    }
  }

  public void selectAlternate() {
    this.item.getRootParent().deselect(ColorTarget.SELECTION_GROUP_1);
    this.item.getRootParent().deselect(ColorTarget.SELECTION_GROUP_2);
    if (!isComposedGroup()) {
      if (this.item.getRootParent().getSettings().composed && this.zoneId == null) {
        this.item.selectAccessories(ColorTarget.SELECTION_GROUP_1);
      } else {
        // Differs from selectGroups only here: the item itself, not its root, applies the zone
        // highlight.
        this.item.selectZone(ColorTarget.SELECTION_GROUP_1, this.zoneId);
        this.item.selectWithOptions(ColorTarget.SELECTION_GROUP_2);
      }
    } else {
      this.item.getRootParent().select(ColorTarget.SELECTION_GROUP_1);
    }
  }
}
