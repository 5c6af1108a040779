/*
 * Mode 0 copies two colours into a POI type's front and back colours. Any other mode, including 1,
 * copies three rectangles into the static POI bounds and moves the info label. The three untyped
 * value fields are cast by mode: in mode 0 valueA is a PoiType and valueB and valueC are Color4,
 * while otherwise all three are Rectangle. rollback does nothing.
 */
package app.command2;

import app.camera.CameraState;
import app.command.Command;
import app.editor.PoiBounds;
import app.poi.PoiType;
import app.scene2.ArSceneController;
import com.badlogic.gdx.math.Rectangle;
import app.label.InfoLabel;
import java.util.Objects;
import color.Color4;

public class ConfigPoiColorCommand extends Command {
    public Object valueC;
    public Object valueA;
    public Object valueB;
    public final int mode;

    public ConfigPoiColorCommand(final int mode)
    {
        super();
        this.mode = mode;
        String description;
        if (mode != 1) {
            description = "CmdConfigPOIColor";
        }
        else {
            description = "Screen Dimension";
        }
        this.description = description;
    }

    @Override
    public void run(final ArSceneController context) {
        switch (mode) {
            default: {
                final Rectangle focusedRect = this.toBounds((Rectangle)valueA);
                Objects.requireNonNull(context);
                PoiBounds.focusedBounds.set(focusedRect);
                Objects.requireNonNull(context.placer.sceneObjects);
                final Rectangle unfocusedRect = this.toBounds((Rectangle)valueB);
                PoiBounds.unfocusedBounds.set(unfocusedRect);
                Objects.requireNonNull(context.placer.sceneObjects);
                final Rectangle visibleRect = this.toBounds((Rectangle)valueC);
                // Focus is read before the bounds are updated. Only when a POI is focused do the
                // hidden bounds also receive the new visible rectangle.
                final boolean hasFocus = context.tracking.highlighter.focus.poi != null;
                // The local named hiddenBounds holds PoiBounds.visibleBounds, which receives the
                // visible rectangle.
                final Rectangle hiddenBounds = PoiBounds.visibleBounds;
                hiddenBounds.set(visibleRect);
                if (hasFocus) {
                    PoiBounds.hiddenBounds.set(hiddenBounds);
                }
                Objects.requireNonNull(context.placer.sceneObjects);
                final CameraState engine = context.engine;
                final InfoLabel infoLabel = engine.infoLabel;
                if (infoLabel != null) {
                    // The label's x is taken from the visible rectangle's y plus 20, so y = 100
                    // puts it at 120. A label that is already visible is refreshed at once.
                    infoLabel.x = visibleRect.y + 20.0f;
                    if (engine.infoLabel.getVisibility()) {
                        engine.infoLabel.refresh(null);
                    }
                    break;
                }
                break;
            }

            case 0: {
                ((PoiType)this.valueA).front.set((Color4)this.valueB);
                ((PoiType)this.valueA).back.set((Color4)this.valueC);
                break;
            }
        }
    }

    /**
     * Copies a rectangle field by field into a new Rectangle, leaving the input unchanged.
     */
    public Rectangle toBounds(final Rectangle rectangle) {
        return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
