/*
 * Sets one boolean scene or debug option, chosen by the final mode field, to the enabled value.
 * run writes enabled into static render or debug flags, the selection box mode, the camera
 * collision flag, the select-all-zone flag, the menu visibility or the interactive state. Mode 9
 * also resets a lone item before enabling the camera. rollback writes the negated value only for
 * modes 1, 2, 3 and 7; the other modes have no undo.
 */
package app.command2;

import app.camera.CameraManager;
import app.camera.CameraState;
import app.editor.DebugFlags;
import app.editor.SelectionState;
import app.poi2.PoiController;
import app.scene2.ArSceneController;
import app.scene2.ObjectPlacer;
import app.scene2.ObjectSet;
import app.scene2.RenderSettings;
import app.scene4.Furniture2;
import app.visualization.BaseDimensionDisplay;
import app.command.Command;
import com.badlogic.gdx.Gdx;
import geom.bounds.BoundingBox2;
import menus.Menu;
import components.ComponentRegistry;
import vec4.Quaternion2;
import math.Vector32;

public class ToggleCommand extends Command {
    public boolean enabled;
    public final int mode;

    public ToggleCommand(final int mode)
    {
        super();
        this.mode = mode;
        switch (mode) {
            // Unlisted modes get the alignment label shared with mode 0, while modes 5 and 12
            // leave the description unset.
            default: {
                this.description = "Command Alignment Behind";
                break;
            }

            case 12: {
                break;
            }

            case 6: {
                this.description = "Command Magnetism";
                break;
            }

            case 4: {
                this.description = ToggleCommand.class.getName();
                break;
            }

            case 5: {
                break;
            }

            case 7: {
                this.description = "CmdMultiFurniture";
                break;
            }

            case 0: {
                this.description = "Command Alignment Behind";
                break;
            }

            case 11: {
                this.description = "CmdSetCameraCollision";
                break;
            }

            case 2: {
                this.description = "CmdDisplaySceneScale";
                break;
            }

            case 8: {
                this.description = "Command MultiSelection";
                break;
            }

            case 3: {
                this.description = "CmdEnableFurnitureAdjustement";
                break;
            }

            case 1: {
                this.description = "CmdDisablePOIMobility";
                break;
            }

            case 10: {
                // Mode 10 explicitly starts with selection of all zones turned off.
                this.enabled = false;
                this.description = "CmdSelectAllZone";
                break;
            }

            case 9: {
                this.description = "CmdResetCamera";
                break;
            }
        }
    }

    @Override
    public void rollback(final ArSceneController context) {
        switch (mode) {
            case 1: {
                // Undo writes the negation of enabled rather than a saved earlier value, so it
                // restores the old state only when the option held the opposite value before run.
                DebugFlags.debugPicking = !this.enabled;
                break;
            }
            case 2: {
                context.engine.setSceneScaleDisplay(!this.enabled);
                break;
            }
            case 3: {
                RenderSettings.paused = !this.enabled;
                break;
            }
            case 7: {
                context.setInteractive(!this.enabled);
                break;
            }
        }
    }

    @Override
    public void run(final ArSceneController context) {
        switch (mode) {
            case 0: {
                RenderSettings.verbose = this.enabled;
                break;
            }

            // Mode 12 and any unlisted mode set the base dimension display.
            default: {
                BaseDimensionDisplay.visible = this.enabled;
                break;
            }

            case 8: {
                context.placer.sel.boxMode = this.enabled;
                break;
            }

            case 11: {
                final boolean enabled = this.enabled;
                final CameraState camera = context.engine;
                // Without a camera state, the collision flag is skipped without error.
                if (camera != null) {
                    camera.collisionEnabled = enabled;
                    break;
                }
                break;
            }

            case 10: {
                final PoiController poiController = context.tracking.highlighter;
                // The flag is stored on the highlighter first, then any open zone selection is
                // updated at once: true selects the groups, false selects the alternate.
                final boolean selectAll = poiController.selectAllZone = this.enabled;
                final SelectionState zoneState = poiController.context.current;
                if (zoneState != null) {
                    if (selectAll) {
                        zoneState.selectGroups();
                    }
                    else {
                        zoneState.selectAlternate();
                    }
                }
                break;
            }

            case 9: {
                final ObjectSet room = (ObjectSet) ComponentRegistry.get(ObjectSet.componentId);
                // Planes are refreshed only when the set is a single item, and the item is moved
                // only if it is also not locked.
                if (room.isSingleItem()) {
                    final ObjectSet room2 = (ObjectSet) ComponentRegistry.get(ObjectSet.componentId);
                    if (room2.isSingleItem() && !room2.isLocked()) {
                        // put the item back on the floor at the origin, unrotated
                        final Furniture2 firstItem = room2.firstItem();
                        final BoundingBox2 worldBoundingBox = firstItem.getWorldBoundingBox();
                        final Vector32 position = firstItem.getPosition();
                        // Subtracting the box minimum y from the position y puts the item's lowest
                        // point at height 0. For example, position y 1.5 with box minimum y 1.2
                        // gives 0.3.
                        firstItem.setPosition(0.0f, position.y - worldBoundingBox.getMin().y, 0.0f, false);
                        firstItem.setRotation(new Quaternion2(), false);
                        // Models are published and the cleared signal emitted after the move, so
                        // listeners receive the reset position.
                        ObjectPlacer.publishModels(room2);
                        ObjectPlacer.clearedSignal.emit(null);
                    }
                    context.tracker.refreshPlanes(true, room);
                }
                final CameraManager engineContext = context.engineContext;
                if (engineContext != null) {
                    // The camera manager is enabled or disabled from the same flag even when no
                    // item was reset. A missing manager is only logged.
                    engineContext.setCameraEnabled(this.enabled);
                    break;
                }
                Gdx.app.error("CmdResetCamera Error", "no camera manipulator");
                break;
            }

            case 7: {
                context.setInteractive(this.enabled);
                break;
            }

            case 6: {
                RenderSettings.profiling = this.enabled;
                break;
            }

            case 5: {
                DebugFlags.debugOverlay = this.enabled;
                break;
            }

            case 4: {
                final boolean enabled2 = this.enabled;
                final Menu menu = context.menu;
                // A missing menu is skipped without error.
                if (menu != null) {
                    menu.visible = enabled2;
                }
                break;
            }

            case 3: {
                RenderSettings.paused = this.enabled;
                break;
            }

            case 2: {
                context.engine.setSceneScaleDisplay(this.enabled);
                break;
            }

            case 1: {
                DebugFlags.debugPicking = this.enabled;
                break;
            }
        }
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Only mode 9 differs, appending " []" to the base text.
        switch (this.mode) {
            default: {
                return super.toString();
            }

            case 9: {
                return new StringBuilder(50).append(super.toString()).append(" []").toString();
            }
        }
    }
}
