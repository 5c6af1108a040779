/*
 * Passes the stored scale to the selection group's setScale. selectionGroup has no default and
 * must be assigned before run. rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.color.ColorSource;

/**
 * Command that sets the scale for a given selection group
 */
public class SelectionScaleCommand extends Command
{
    public ColorSource.ColorTarget selectionGroup;
    public float scale;

    public SelectionScaleCommand()
    {
        this.description = "CmdSelectionScale";
    }

    @Override
    public void run(final ArSceneController context) {
        this.selectionGroup.setScale(this.scale);
    }

    @Override
    public void rollback(final ArSceneController context) {}
}
