/*
 * Routes the AR scene's signals to one ArSceneController: kind is fixed at construction and accept
 * switches on it. Kind 0 builds the renderer, overlay, scene loader and move tool and sets the
 * selection state. Kind 1 forwards a StatusEvent, kind 2 runs the per-frame update, and every
 * other kind tears the scene down by releasing menu tools, nulling scene parts and removing the
 * frame-start listener.
 */
package app.scene2;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import app.engine2.TextureLoader;
import app.screen.ScreenManager;
import display.ScreenType;
import events.StatusEvent;
import menus.Menu;
import overlays.Overlay;
import rendering.SceneLoader;
import rendering.SceneRenderer;
import tools.Mover;
import tools.MoverBase;
import util.signal.Consumer;

/** Dispatches AR scene lifecycle callbacks to the controller, selected by kind. */
public final class SceneCallback implements Consumer {
    /**
     * The controller registers kinds 0 to 3; any value other than 0, 1 or 2 means teardown.
     */
    public final int kind;
    public final ArSceneController owner;

    @Override
    public final void accept(Object data) {
        switch (kind) {
        case 0: {
            ArSceneController c = owner;
            Void nn = (Void) data;
            c.renderer = new SceneRenderer(c);
            c.renderer.addProvider(c.placer.anchor);
            c.renderer.addProvider(c.tracking.poiManager.selectionRecorder);
            c.renderer.addProvider(c.tracking.highlighter.inputState);
            c.renderer.addProvider(c.placer.sel);
            c.renderer.addProvider(c.placer.dragController);
            int f = (TextureLoader.FLAGS & 2);
            if (f == 2) {
                c.overlay = new Overlay(null, c.tracker.overlaySource);
            }
            SceneLoader.Listener l = c.listener;
            if (l != null) {
                new SceneLoader(null, l);
            }
            ObjectPlacer p = c.placer;
            Menu menu = c.menu;
            Menu.Tool tool = Menu.Tool.MOVE;
            // The menu's MOVE tool becomes both the placer's mover and the snapper's; placeObject
            // calls mover.moveTo, so placing needs this step to have run.
            Mover m = p.mover = (Mover) menu.tools.get(tool);
            p.snapper.mover = m;
            // Same rule as the controller's refresh: suspended only during live AR on the AR
            // screen.
            if (!c.paused && ScreenManager.getInstance().getCurrentScreenType() == ScreenType.AR) {
                c.placer.sel.suspend();
            } else {
                c.placer.sel.resume();
            }
            return;
        }
        case 1: {
            ArSceneController c = owner;
            StatusEvent s = (StatusEvent) data;
            ArSceneController.handleTrackingStatus(c, s);
            return;
        }
        case 2: {
            ArSceneController c = owner;
            Void nn = (Void) data;
            ArSceneController.handleUpdate(c, nn);
            return;
        }
        default: {
            ArSceneController c = owner;
            Void nn = (Void) data;
            ObjectPlacer p = c.placer;
            if (p.sel != null) {
                p.sel.refresh();
            }
            // After teardown the drag guard, engine, menu and selection are null; of these,
            // updateTracking checks only the menu.
            p.dragController = null;
            Menu m = c.menu;
            if (m != null) {
                // The menu's subscription is removed and every tool disposed before the controller
                // drops the menu.
                m.subscription.remove();
                for (MoverBase tool : m.tools.values()) {
                    tool.dispose();
                }
            }
            c.engine = null;
            c.menu = null;
            c.tracking = null;
            c.anchors.clear();
            SceneRenderer r = c.renderer;
            if (r != null) {
                r.state.items.clear();
            }
            SimpleObj o = c.overlay;
            if (o != null) {
                o.remove();
            }
            SimpleObj b = c.roomLayout;
            if (b != null) {
                b.remove();
                c.roomLayout = null;
            }
            // Removing the kind 0 listener stops frame-start setup for this controller; all
            // Referencer objects are then dropped and a garbage collection is requested.
            RenderSignals.frameStartSignal.remove(c.updateListener);
            Referencer.removeAll();
            System.gc();
            return;
        }
        }
    }

    public SceneCallback(ArSceneController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
