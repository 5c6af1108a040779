/*
 * Handles pick tickets while the focus state is active. Clicking a selectable point of interest
 * makes it the focused one, returns the previous one to its default mode, shows the other points
 * of the same root and emits a FocusEvent on a static property. A click on plain furniture without
 * the 64 key flag asks the focus state to select that furniture, and an empty ticket refreshes it.
 * onTicket returns false on every path.
 */
package app.selection;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.editor.SelectionController.PoiVisibility;
import app.scene4.Furniture2;
import app.poi.AbstractSelectableObj;
import app.engine2.TextureLoader;
import observable.Property;

public class PoiFocusTool extends SelectableBase {

    /**
     * Records the clicked point's name and the furnitureId of its root object.
     */
    public static class FocusEvent {
      public FocusEvent(AbstractSelectableObj focusedPoi) {
        this.name = focusedPoi.getName();
        objectId = focusedPoi.getRootParent().furnitureId;
        focusedPoi.getPosition();
        focusedPoi.getRotation();
      }
    	
    	public String name;
    	public long objectId;
    }

	public final app.selection2.SelectionContext focusState;
	public final static Property<PoiFocusTool.FocusEvent> focusEvents = new Property<>();


	public PoiFocusTool(app.selection2.SelectionContext focusedPoiState) {
		this.focusState = focusedPoiState;
	}

	@Override
	public boolean onTicket(Referencer.Ticket ticket) {
	    if (this.focusState.isActive()) {
	      	for (BasicObj possibleObj : ticket.intersectedSimpleObj()) {
	    		if (possibleObj instanceof AbstractSelectableObj) {
					AbstractSelectableObj clickedPoi = (AbstractSelectableObj) possibleObj;
					if (this.focusState.isActive()) {
						// A point already in focus mode skips this block and reaches setIdle,
						// which emits false on the busy signal.
						if (clickedPoi.mode != PoiVisibility.POI_FOCUS) {
							// Put the previously focused poi back to its default mode
							AbstractSelectableObj previous = this.focusState.focusedPoi;
							if (previous != null) {
								previous.setMode(previous.defaultMode);
							}
							this.focusState.focusedPoi = clickedPoi;
							clickedPoi.setMode(PoiVisibility.POI_FOCUS);
							if (this.focusState.focusedPoi != null) {
								// Every other point under the same root becomes visible, while the
								// point just focused keeps its focus mode.
								for (AbstractSelectableObj poi : clickedPoi.getRootParent().getSelectablePois()) {
									if (poi.mode != PoiVisibility.POI_FOCUS) {
										poi.setMode(PoiVisibility.POI_VISIBLE);
									}
								}
							}
							focusEvents.emit(new FocusEvent(clickedPoi));
							// continue moves on to the next intersected object, so when one ticket
							// hits several points, each takes focus in turn and the last one wins.
							continue;
						}
						SelectionBusyGuard.setIdle();
					}
				}
			}
		}

	    if (ticket.isEmpty()) {
	        focusState.refresh(false);
	    } else if (ticket.object().getIntersectedObj() instanceof AbstractSelectableObj) {
	        // do nothing
	    } else {
	    	Furniture2 obj = (Furniture2) ticket.object().getIntersectedObj().getParent();
	      	// Bit 64 of keyFlags is read as the ctrl key; when it is set, the click leaves the
	      	// focus state's selection unchanged.
	      	boolean isCtrlPressed = (TextureLoader.keyFlags & 64) == 64;
	      	if (!isCtrlPressed && focusState.isActive()) {
	      		focusState.select(obj);
	      	}
	    }

	    return false;
	}
}
