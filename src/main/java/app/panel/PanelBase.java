package app.panel;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.editor.PoiState;
import app.editor.PoiUiConfig;
import app.editor.SelectionController;
import app.editor.SelectionState;
import app.poi2.PoiController;
import app.scene2.ArSceneController;
import app.layout.ActorGroup;
import components.ComponentRegistry;
import renderers.ComponentFactoryExt;

/**
 * The configuration panel of the selection, drawn over the 3D scene: a bar that opens on the
 * choices of its mode (other accessories, or shades) for the selected item. The modes it offers
 * are those the item's toolbar flags allow (its {@link LocationSet}).
 */
public abstract class PanelBase extends BasicObj {

    /** The selection the panel works on. */
    public final SelectionController.SelectionSlot selectionSlot;
    public final ArSceneController scene;
    /** The POI controller the panel's choices go back to. */
    public final PoiController controller;
    /** The toolbar flags of the selected item. */
    public LocationSet locationSet = new LocationSet(0);
    /** What the panel offers now. */
    public SlotMode mode = SlotMode.FREE;
    /** The panel is open on the choices of its mode; collapsed, it shows its bar only. */
    public boolean expanded;
    /** The choices are to be read again from the selection when the panel is next drawn. */
    public boolean refreshPending;

    public PanelBase(BasicObj parent, SelectionController.SelectionSlot selectionSlot, ArSceneController scene, PoiController controller) {
        super(parent);
        this.selectionSlot = selectionSlot;
        this.scene = scene;
        this.controller = controller;
        // Its area on the screen, which follows the selected item (PoiPanel.update): its bar's actors, none drawn yet.
        ComponentRegistry.addComponent(this, new ComponentFactoryExt.Wrapper(new ActorGroup(null)));
    }

    /** Takes the toolbar flags of the item selected (none when it has none). */
    public void setLocationSet(LocationSet locationSet) {
        this.locationSet = locationSet != null ? locationSet : new LocationSet(0);
    }

    /** The selected item is configured through its points of interest: the POI clicked picks the mode. */
    public boolean isPoiMode() {
        final SelectionState current = selectionSlot.current;
        return current != null && PoiState.currentMode(current.item) != PoiUiConfig.PoiMode.NO_UI;
    }

    /** Switches to mode without opening the panel. */
    public void changeMode(SlotMode mode) {
        this.mode = mode;
    }

    /**
     * Switches to mode and opens the panel on its choices; with deferred, the choices are read
     * from the selection when the panel is next drawn rather than now.
     */
    public void applyMode(SlotMode mode, boolean deferred) {
        this.mode = mode;
        this.expanded = mode != SlotMode.FREE;
        this.refreshPending = deferred;
    }

    /** Closes the choices, keeping the bar and the mode. */
    public void collapse() {
        expanded = false;
    }
}
