/*
 * Holds the single focused POI of a selection slot and the overall POI visibility. setFocus
 * returns the old POI to its own modes, marks the new one focused and sets the other targets'
 * visibility. Any busy change of the selection guard clears the focus.
 */
package app.poi2;

import app.editor.SelectionController;
import app.editor.SelectionState;
import app.poi.AbstractSelectableObj;
import app.poi.AnchorPoiObj;
import app.selection.SelectionBusyGuard;
import app.selection.SelectionTool;
import util.signal.Signal;

public class PoiFocus
{
     /**
      * Shared by all instances; the controller and its handlers emit the apply mode of a POI
      * through it.
      */
     public static final Signal<SelectionTool.ConfigPointData> eventBus = Signal.newSignal();

     public final SelectionController.SelectionSlot context;

	 /** POI currently focused */
	 public AnchorPoiObj poi;
	 public SelectionController.PoiVisibility visibility = SelectionController.PoiVisibility.POI_VISIBLE;
 
	 
	 
	 public PoiFocus(SelectionController.SelectionSlot context)
	 {
		  this.context = context;
		  SelectionBusyGuard.busyEvents.addBusyListener(this::onBusyChanged);
	 }

	/**
	 * Clears the focus on every busy change, whichever value is passed.
	 */
	private void onBusyChanged(Boolean event)
	{
		setFocus(null);
	}
	 
	
	 public void setFocus(final AnchorPoiObj poi)
	 {
		if (this.poi != null)
		{
			this.poi.setMode(this.poi.previousMode);
			this.poi.setMode(this.poi.kind);
		}
		this.poi = poi;
		if (poi != null)
		{
		   	poi.setMode(SelectionController.PoiVisibility.POI_FOCUS);
		   	this.visibility = SelectionController.PoiVisibility.POI_FOCUS;
		}
		// Without a current selection, visibility falls back to POI_VISIBLE. With a focus, all
		// non-focused targets are shown; without one, the POIs are hidden only when the slot has
		// its own POI.
		SelectionState current = this.context.current;
		if (current == null)
		{
			visibility = SelectionController.PoiVisibility.POI_VISIBLE;
			return;
		}

		if (this.poi != null)
		{
			for (AbstractSelectableObj it : current.collectTargets())
			{
				if (it.mode != SelectionController.PoiVisibility.POI_FOCUS) it.setMode(SelectionController.PoiVisibility.POI_VISIBLE);
			}
		}
		else if (current.getPoi() != null)
		{
			visibility = SelectionController.PoiVisibility.POI_UNVISIBLE;
		}
		else
		{
			this.visibility = SelectionController.PoiVisibility.POI_VISIBLE;
		}
	}
	
}
