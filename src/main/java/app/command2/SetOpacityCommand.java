/*
 * Sets the blending attribute of one part of a furniture item and refreshes the part when it is
 * Refreshable. The transparent flag is passed as the attribute value, with immediate as the first
 * argument. rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.model.Refreshable;
import app.error.WriteException;
import materials.MaterialUsage;
import components.ComponentRegistry;

public class SetOpacityCommand extends Command {
    public long furnitureId;
    public boolean transparent;
    public boolean immediate;
    public long partId;

    public SetOpacityCommand()
    {
        this.description = "CmdSetOpacity";
    }

    @Override
    public void run(final ArSceneController context) throws WriteException {
        // A missing root item raises WriteException; the part id is then looked up inside it
        // and a missing part raises WriteException too.
        final Furniture2 furniture = ((ObjectSet) ComponentRegistry.get(ObjectSet.componentId)).findById(this.furnitureId);
        if (furniture == null) {
            throw new WriteException("Furniture ID " + this.furnitureId + " does not exist");
        }

        final Furniture2 targetFurniture = furniture.findFurnitureById(this.partId);
        if (targetFurniture == null) {
            throw new WriteException("Part ID " + this.partId + " does not exist");
        }
        // Unlike the texture rotation command, refresh is called on the part itself rather than on
        // a source it returns.
        targetFurniture.createAttributes(this.immediate, MaterialUsage.BLENDING_USAGE, this.transparent);
        if (targetFurniture instanceof Refreshable) {
            ((Refreshable)targetFurniture).refresh();
        }
    }

    @Override
    public String toString() {
        // Fields appear in the order transparent, furnitureId, partId, immediate, for example "
        // [true|12|3|false ]" after the base text.
        return new StringBuilder(50).append(super.toString()).append(" [").append(this.transparent ? "true" : "false").append("|").append(this.furnitureId).append("|").append(this.partId).append("|").append(this.immediate ? "true" : "false").append(" ]").toString();
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
