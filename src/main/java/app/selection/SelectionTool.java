/*
 * Routes pick tickets to a PoiController based on the SelectionState held in the slot. While
 * something is selected, a click on an anchor point goes straight to handlePoiClick. A furniture
 * click without the 64 key flag does one of three things: it re-clicks the active point, clears
 * it, or selects an item, an accessory or the whole root at the clicked zone. ConfigPointData
 * stores an anchor point's labels, groups, parent and root ids, visibility and apply mode in
 * serializable form.
 */
package app.selection;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.camera.CameraController;

import java.io.Serializable;
import java.util.List;

import app.poi2.PoiController;
import app.editor.PoiUiConfig;
import app.editor.PoiState;
import app.editor.SelectionState;
import app.editor.SelectionController.PoiVisibility;
import app.editor.SelectionController.SelectionSlot;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import app.poi.AbstractSelectableObj;
import app.poi.AnchorPoiObj;
import app.engine2.TextureLoader;
import app.scene2.RenderSettings;
import setup.FurnitureSettings;
import collection.ArrayList2;
import app.geometry.Intersections.ZoneHit;

public class SelectionTool extends SelectableBase {
	public final PoiController handler;
	public final SelectionSlot filter;
	
	public SelectionTool(PoiController poiHandler , SelectionSlot toolListener) {
		this.handler = poiHandler;
		this.filter = toolListener;
	}
	
	@Override
	public boolean onTicket(Referencer.Ticket ticket) {
		SelectionState sel = this.filter.current;
		// Anchor hits are checked only while something is selected, and the first one found
		// handles the ticket.
		if( sel != null ) {
			for(BasicObj obj : ticket.intersectedSimpleObj()) {
				
				if( obj instanceof AnchorPoiObj) {
					AnchorPoiObj clickedPoi = (AnchorPoiObj) obj;
					this.handler.handlePoiClick(clickedPoi);
					return true;
				}
			}
		}
		// Empty tickets and direct hits on selectable points skip the furniture logic and return
		// false.
		if(!ticket.isEmpty() && !( ticket.object().getIntersectedObj() instanceof AbstractSelectableObj)) {
			Referencer.Ticket.TicketEntry entry = ticket.object();
			
			Furniture2 selectobj =  (Furniture2) entry.getIntersectedObj().getParent();
			Furniture2 root = selectobj.getRootParent();
			FurnitureSettings settings = root.getSettings();
			boolean isCtrlPressed = (TextureLoader.keyFlags & 64) == 64;
			// Bit 64 of keyFlags is tested as ctrl; when it is set, nothing is selected and false
			// is returned.
			if(!isCtrlPressed) {

				PoiUiConfig managedUiConfig = settings.uiConfig;
				// While a selection exists, the global PoiState config applies; otherwise the
				// root's own settings config does.
				PoiUiConfig currentUiConfig = (filter.current != null) ? PoiState.currentConfig : managedUiConfig;
				
				boolean hasVisibleHotspots = root.getAllPois().stream()
					.anyMatch(hotspot -> hotspot.mode != PoiVisibility.POI_UNVISIBLE);
			
				// A root with no visible points and no toolbar only clears the active point,
				// through handlePoiClick(null).
				if ((hasVisibleHotspots) || currentUiConfig.hasToolbar() ) {
					SelectionState currentSelection = this.filter.current;
					Furniture2 selected = (currentSelection != null) ? currentSelection.item : null;
					boolean isSameRoot = selected != null && selectobj.getRootParent() == selected.getRootParent();
					String zone = ((ZoneHit) entry.getIntersection()).zoneId;
					boolean isInZone = selected != null && zone.equals(this.filter.current.zoneId);

					// True only when the same part is clicked again and, for zone-restricted
					// furniture, in the zone of the current selection.
					boolean hasSubObjects = selectobj == selected
														&& 
														 (!settings.zoneRestricted || isInZone);

					// A long click counts as a toggle only when the root's settings enable long
					// clicks.
					boolean hasToggle = ticket.isLongClick() && settings.longClickEnabled;
					if (!hasToggle) {
						CameraController.Mode cameraMode = RenderSettings.cameraMode;
					}
					
					// Unless the root's config is poi mode without toolbar, clicking another root
					// while a point is active clears that point.
					boolean usable = !managedUiConfig.hasPoiModeNoToolbar();
					boolean isCurActive =
							this.handler.focus.poi!=null &&
							this.handler.focus.poi.owner == selectobj;
					// On a repeat click on the owner of the active point, an unselected focus
					// point is clicked in focus mode with a toolbar; true is returned either way.
					if( this.handler.hasActivePoi() && hasSubObjects && isCurActive ) {
						
						if(  this.handler.focus.visibility == PoiVisibility.POI_FOCUS && currentUiConfig.hasToolbar() )
						{
							AnchorPoiObj focus = this.handler.focus.poi;
							if( !focus.isSelected() ){
								this.handler.handlePoiClick(this.handler.focus.poi);
							}	
						}
						
						return true;
					}else if( usable && this.handler.hasActivePoi() && !isSameRoot ) {
							this.handler.handlePoiClick( null );
							return false;
					} else if( !this.handler.hasActivePoi() && !hasToggle ){
						return false;
					}

					final ZoneHit it = (ZoneHit)entry.getIntersection();

					// Check if the new selection is an item or an accessory
					ItemUpdate selection;
					SelectionState current = filter.current;
					// Within the current root, a self-selectable ItemUpdate is picked itself;
					// otherwise its room's accessory parent is picked, unless poi mode has no
					// toolbar or accessories are off.
					if (current == null || root.getRootParent() == current.item.getRootParent()) {
						if (selectobj instanceof ItemUpdate && ((ItemUpdate) selectobj).selfSelectable)
							selection = (ItemUpdate) selectobj;
						else if (currentUiConfig.hasPoiModeNoToolbar() || !settings.accessoriesEnabled)
							selection = null;
						else {
							Furniture2 room = selectobj.asRoomOrNull();
							selection = room != null ? room.getAccessoryParent() : null;
						}
					} else {
						selection = null;
					}

					// A narrower target with no matching point on its parent is dropped, so the
					// whole root is selected instead.
					if (selection != null && !currentUiConfig.hasPoiModeNoToolbar() && selection.getParent().findPoiFor(selection) == null)
						selection = null;
							
					Furniture2 assembly = selection != null ? selection : root;

					this.handler.select(assembly , it.zoneId ,true,null);
					return true;
				} else {
					this.handler.handlePoiClick(null);
				}
			}
		}
		return false;
	}
	

	public static enum ApplyMode {
		SHADE, 
		REPLACE,
		ADD,
		DELETE,
		POI_CLASSIC
	}
	
	public static class ConfigPointData implements Serializable{
		public List<String> labels;
		public List<String> groups;

		public long parentId;
		public long rootId;
		public boolean hidden;
		public ApplyMode mode;

		/**
		 * This form takes its labels from the zone name, starts a new groups list and uses the
		 * SHADE mode.
		 */
		public ConfigPointData(String zoneName, AnchorPoiObj poi) {
			this.labels = new ArrayList2<>(zoneName);
			this.groups = new ArrayList2<>( 16);
			poi.getName();
			// parentId is the parent's furnitureId only when the parent is an ItemUpdate, and -1
			// otherwise.
			this.parentId = poi.getParent() instanceof ItemUpdate ? poi.getParent().furnitureId : -1L;
			this.rootId = poi.getRootParent().furnitureId;
			this.hidden = !poi.getVisibility();
			poi.getPosition();
			poi.getRotation();
			this.mode = ApplyMode.SHADE;
		}

		public ConfigPointData(AnchorPoiObj poi, ApplyMode mode) {
			// This form keeps the point's own id and group lists and takes the apply mode from the
			// caller.
			this.labels = poi.config.ids;
			this.groups = poi.groups;
			poi.getName();
			this.parentId = poi.getParent() instanceof ItemUpdate ? poi.getParent().furnitureId : -1L;
			this.rootId = poi.getRootParent().furnitureId;
			this.hidden = !poi.getVisibility();
			poi.getPosition();
			poi.getRotation();
			this.mode = mode;
		} 
		
	}
	
}
