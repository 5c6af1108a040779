/*
 * Sets a texture rotation attribute on parts of one furniture item and refreshes the affected
 * sources. run finds the root item in the ObjectSet and checks that every target id exists inside
 * it. It then writes the rotation to each target and finally refreshes each collected source.
 * rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.model.Refreshable;
import app.error.WriteException;
import materials.MaterialUsage;
import java.util.HashSet;
import components.ComponentRegistry;

public class RotateTextureCommand extends Command {
    public float rotation;
    public boolean relative;
    public long furnitureId;
    public RotateTarget[] targets;

    public RotateTextureCommand()
    {
        this.description = "CmdRotateTexture";
    }

    @Override
    public void run(final ArSceneController context) throws WriteException {
        final Furniture2 furniture = ((ObjectSet) ComponentRegistry.get(ObjectSet.componentId)).findById(this.furnitureId);
        final HashSet<Refreshable> updateQueue = new HashSet<Refreshable>();

        if (furniture == null) {
            throw new WriteException("Furniture ID " + this.furnitureId + " does not exist");
        }

        // All ids are checked before any change, so one unknown id raises WriteException and
        // leaves every target untouched.
        for (final RotateTarget target : this.targets) {
            if (furniture.findFurnitureById(RotateTarget.getFurnitureId(target)) == null) {
                throw new WriteException("Furniture ID " + RotateTarget.getFurnitureId(target) + " does not exist");
            }
        }

        final RotateTarget[] targets = this.targets;
        for (int length = targets.length, i = 0; i < length; ++i) {
            final RotateTarget target = targets[i];
            // Target ids are looked up inside the root item; every id was checked to exist above.
            final Furniture2 targetFurniture = furniture.findFurnitureById(RotateTarget.getFurnitureId(target));

            // A null label uses createAttributes; otherwise the label is passed on to
            // createNamedAttributes.
            if (RotateTarget.getLabel(target) == null) {
                targetFurniture.createAttributes(this.relative, MaterialUsage.TEXTURE_ROTATION_USAGE, this.rotation);
            }
            else {
                targetFurniture.createNamedAttributes(this.relative, RotateTarget.getLabel(target), MaterialUsage.TEXTURE_ROTATION_USAGE, this.rotation);
            }

            // Only parts that implement Refreshable contribute a source; other parts get the
            // attribute without any refresh here.
            if (targetFurniture instanceof Refreshable) {
                updateQueue.add(((Refreshable)targetFurniture).getSource());
            }
        }

        // each source is refreshed once, even when several targets share it
        for (final Refreshable refreshable : updateQueue) {
            refreshable.refresh();
        }
    }

    @Override
    public void rollback(final ArSceneController context) {}

    /**
     * Immutable pair of a part id, looked up within the root item, and an optional label, where
     * null selects the unlabelled attribute call.
     */
    public static final class RotateTarget
    {
        public final long furnitureId;
        public final String label;

        public RotateTarget(final String label, final long furnitureId) {
            this.furnitureId = furnitureId;
            this.label = label;
        }

        public static long getFurnitureId(final RotateTarget target) {
            return target.furnitureId;
        }

        public static String getLabel(final RotateTarget target) {
            return target.label;
        }
    }
}
