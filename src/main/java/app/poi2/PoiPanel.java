/*
 * Panel of the POI selection: it picks the slot mode a selected POI allows, shows or hides itself
 * on visibility events from the input hub, and on each update moves its pick component to the
 * target's projected screen position, kept inside the hidden-area bounds.
 */
package app.poi2;

import components.ComponentType;
import picking.PickResultSource;
import app.editor.PoiBounds;
import app.editor.SelectionController;
import app.editor.SelectionState;
import app.panel.LocationSet;
import app.panel.PanelBase;
import app.panel.SlotMode;
import app.poi.AnchorPoiObj;
import app.scene2.ArSceneController;
import app.input.InputComponent;
import app.input.VisibilityChange;
import components.ComponentRegistry;
import com.badlogic.gdx.math.Rectangle;
import math.Vector32;
import scene.SceneNode;

public class PoiPanel extends PanelBase
{
	public PoiPanel(SelectionController.SelectionSlot context2, ArSceneController scene, PoiController controller)
	{
		super(null, context2, scene, controller);
		InputComponent hub = (InputComponent) ComponentRegistry.get(InputComponent.TYPE);
		// The listener captures the slot passed in, and dispatchVisibility routes events the same
		// way.
		hub.listeners.add(evt -> onVisibilityEvent(context2, evt));
	}

    
	/** Hands a visibility event of the input hub to panel, as its listener does. */
	public static void dispatchVisibility(PoiPanel panel, SelectionController.SelectionSlot context, VisibilityChange evt)
	{
		panel.onVisibilityEvent(context, evt);
	}

	private void onVisibilityEvent(SelectionController.SelectionSlot context, VisibilityChange evt)
	{	
		SelectionState slot = context.current;
		// Reacts only while a selection exists, the panel is visible, the selection is editable
		// and the panel is in POI mode.
		if (slot != null && getVisibility() && slot.canEdit() && isPoiMode())
		{
			boolean hidden = evt.hidden;
			if (hidden)
			{
				hide();
			}
			else
			{
				show();
			}
		}
	}


    public void onPoiSelected(AnchorPoiObj poi)
	{
		// A selectable CONFIG or SHADE POI switches to its mode only if the selection is editable
		// and the location set supports it, otherwise to FREE. Other kinds keep the current mode,
		// and a non-selectable POI gives FREE and a collapsed panel.
		if (poi.isSelectable())
		{
			SelectionState slot = selectionSlot.current;
			switch (poi.kind)
			{
				case CONFIG:
					if (slot.canEdit() && this.locationSet.contains(SlotMode.REPLACE))
					{
						changeMode(SlotMode.REPLACE);
					}
					else
					{
						changeMode(SlotMode.FREE);
					}
					break;
				case SHADE:
					if (slot.canEdit() && this.locationSet.contains(SlotMode.SHADE))
					{
						changeMode(SlotMode.SHADE);
					}
					else
					{
						changeMode(SlotMode.FREE);
					}
					break;
				default:
					break;
			}
		}
		else
		{
			changeMode(SlotMode.FREE);
			collapse();
		}
	}



	@Override
	public void update(SceneNode node)
	{
		SelectionState slot = selectionSlot.current;
        boolean visible = getVisibility() && slot != null;
		if (visible) 
		{
			// The clamp keeps the whole panel inside the bounds. For example, bounds x 0 and width
			// 100 with a panel 20 wide turn a projected x of 95 into min(95, 80) = 80, and a
			// negative x into 0.
			Vector32 projection = node.project(slot.target.worldBox.x, slot.target.worldBox.y, slot.target.worldBox.z);
			float x = projection.x;
			float y = projection.y;
			Rectangle screenBounds = PoiBounds.hiddenBounds;
			PickResultSource picking = (PickResultSource) this.getComponent(ComponentType.PICK_RESULT);
			// keep the panel inside the screen bounds
			picking.setPosition(
					Math.max(Math.min(x, screenBounds.x + screenBounds.width - picking.getSize().x), screenBounds.x),
					Math.max(Math.min(y, screenBounds.y + screenBounds.height - picking.getSize().y), screenBounds.y));
		}
	}
}
