/*
 * Passes the stored colour to the chosen selection group's setColor. The group defaults to
 * SELECTION_GROUP_1, while color stays null until assigned and must be set before run. rollback
 * does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.color.ColorSource;
import color.Color4;

/**
 * Command that sets the color of a given selection group
 */
public class SelectionColorCommand extends Command {
    public ColorSource.ColorTarget group;
    public Color4 color;

    public SelectionColorCommand()
    {
        this.group = ColorSource.ColorTarget.SELECTION_GROUP_1;
        this.description = "CmdSelectionColor";
    }

    @Override
    public void run(final ArSceneController context) {
        this.group.setColor(this.color);
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
