/*
 * Turns one Consumer callback into a call on a SelectionController, chosen by a fixed index.
 * SelectionController's constructor creates eight of these, with indices 0 to 7. They cover input
 * visibility changes, slot changes, the render update phase, frame end, object removal, group
 * updates, object updates and refreshes. Most indices forward to a static handler. Index 4 clears
 * the selection when its root is removed, and index 5 picks one accessory per updated root,
 * refreshes its POIs and re-selects through the PoiController.
 */
package app.editor;

import app.camera.CameraController;
import collection.ArrayList2;
import app.filters.ItemPredicates;
import app.input.VisibilityChange;
import app.panel.PanelBase;
import app.panel.SlotMode;
import app.poi.AnchorPoiObj;
import app.poi2.PoiController;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import app.selection2.SelectionContext;
import util.signal.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class EventDispatcher implements Consumer {
    /**
     * Chooses the branch in accept; any value outside 0 to 6 takes the refresh branch.
     */
    public final int index;
    public final SelectionController owner;

    @Override
    public final void accept(Object t) {
        var arg = (Object)t;
        switch (this.index) {
            case 0:
            SelectionController.handleVisibility(this.owner, (VisibilityChange)arg);
            return;
            case 1:
            SelectionController.handleSelection(this.owner, (SelectionState)arg);
            return;
            case 2:
            SelectionController.handleUpdate(this.owner, (Void)arg);
            return;
            case 3:
            SelectionController.handleReset(this.owner, (Void)arg);
            return;
            case 4: {
                SelectionController owner = this.owner;
                Furniture2 removed = (Furniture2)arg;
                // A removed object drops the selection when it shares a root with the selected
                // item, so removing any piece of the selected furniture also clears it.
                SelectionState current = owner.slot.current;
                if (current != null && removed.getRootParent() == current.item.getRootParent()) {
                    owner.slot.clear();
                }
                return;
            }
            case 5: {
                SelectionController owner = this.owner;
                // The payload maps each root to the list of its updated accessories.
                HashMap map = (ObjectSet.ItemsByRoot)arg;
                SelectionState current = owner.slot.current;
                Furniture2 selectedItem = current != null ? current.item : null;
                for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                    Furniture2 root = (Furniture2)entry.getKey();
                    ArrayList2 items = (ArrayList2)entry.getValue();
                    ItemUpdate target;
                    // Composed roots outside POI-only mode keep the selected accessory when it is
                    // in the group; otherwise the search below moves toward shallower items.
                    if (!PoiUiConfig.isPoiOnlyMode(PoiState.currentConfig, root) && root.getSettings().composed) {
                        // Prefer the accessory that is already selected
                        Object found = null;
                        // isSameComposite matches only the very same ItemUpdate object, so a null
                        // selection finds nothing here.
                        for (Object candidate : items.filter(ItemPredicates.SELECTABLE)) {
                            if (SelectionController.isSameComposite(selectedItem, (Furniture2)candidate)) {
                                found = candidate;
                                break;
                            }
                        }
                        target = (ItemUpdate)found;
                        if (target == null) {
                            // Starts from the first entry, so each list must hold at least one
                            // item. On each shallower candidate, the search moves to the current
                            // target's parent when that parent is an ItemUpdate, and otherwise to
                            // the candidate. Example: depths 3 then 1, where the depth-3 item has
                            // an ItemUpdate parent at depth 2, yields that parent rather than the
                            // depth-1 candidate.
                            target = (ItemUpdate)items.get(0);
                            for (Object element : items) {
                                ItemUpdate candidate = (ItemUpdate)element;
                                if (candidate.depth < target.depth) {
                                    Furniture2 parentItem = target.getParentItem();
                                    if (parentItem instanceof ItemUpdate) {
                                        target = (ItemUpdate)parentItem;
                                    } else {
                                        target = candidate;
                                    }
                                }
                            }
                        }
                    } else {
                        // The shallowest accessory wins
                        target = (ItemUpdate)items.get(0);
                        for (Object element : items) {
                            ItemUpdate candidate = (ItemUpdate)element;
                            // The strict comparison keeps the earliest of equal depths: depths 2,
                            // 1, 1 select the second entry.
                            if (candidate.depth < target.depth) {
                                target = candidate;
                            }
                        }
                    }
                    PoiController highlighter = owner.highlighter;
                    // Visibility and POI focus are refreshed for the chosen target before any
                    // re-selection below.
                    PoiState.refreshVisibility(target.getRootParent());
                    for (AnchorPoiObj poi : target.getAllPois()) {
                        poi.updateFocus();
                    }
                    // Everything below reads the highlighter's focused POI and selection, so it
                    // only runs while a POI is active.
                    if (highlighter.hasActivePoi()) {
                        AnchorPoiObj currPoi = highlighter.focus.poi;
                        SelectionState selection = highlighter.context.current;
                        Furniture2 nodeSelected = selection.item;
                        PanelBase panel = highlighter.panel;
                        SelectionState panelSelection = panel.selectionSlot.current;
                        if (panelSelection.canEdit() && !panelSelection.isComposedGroup()) {
                            // Editable selections that are not POI-only switch the panel to FREE
                            // when only deletion is offered, and to REPLACE otherwise.
                            panel.changeMode(panelSelection.isDeleteOnly() ? SlotMode.FREE : SlotMode.REPLACE);
                            if (!target.hidden && target.getParent().getAccessoryParent() != null) {
                                target.getParent().getAccessoryParent().refreshAccessories();
                                // The panel is shown for the item's ids only when the toolbar is
                                // enabled and the focused POI can be selected.
                                if (panelSelection.isHighlighted() && currPoi != null && currPoi.isSelectable()) {
                                    panel.setLocationSet(panelSelection.item.ids);
                                    panel.show();
                                }
                            }
                        }
                        // An editable POI-only selection re-selects its node, passing true as the
                        // fourth argument only at FULL tracking quality; otherwise a locked target
                        // is selected as an accessory. A non-editable selection falls back to the
                        // focused POI's accessory, then to the target's ItemUpdate parent, then to
                        // the root.
                        if (selection.canEdit()) {
                            if (selection.isComposedGroup()) {
                                highlighter.selectNode(nodeSelected, null, false,
                                        highlighter.scene.getTrackingQuality() == CameraController.QualityLevel.FULL, null);
                            } else if (target.locked) {
                                highlighter.selectAccessory(target, null, false, true, null);
                            }
                        } else if (currPoi != null) {
                            if (currPoi.isSelectable()) {
                                highlighter.selectAccessory(currPoi.accessory, null, false, false, null);
                            } else if (target.getParent() instanceof ItemUpdate) {
                                highlighter.selectAccessory((ItemUpdate)target.getParent(), null, false, false, null);
                            } else {
                                highlighter.selectNode(target.getRootParent(), null, false, false, null);
                            }
                        }
                    }
                    SelectionContext tools = owner.poiManager;
                    // Selection tools follow the updated root only while the selection context is
                    // active.
                    if (tools.isActive()) {
                        tools.selectionTools.update(target.getRootParent());
                    }
                }
                return;
            }
            case 6:
            SelectionController.handleAdd(this.owner, (ItemUpdate)arg);
            return;
            default:
            SelectionController.handleRefresh(this.owner, (ItemUpdate)arg);
            return;
        }
    }

    public EventDispatcher(SelectionController owner, int index) {
        this.index = index;
        this.owner = owner;
    }
}
