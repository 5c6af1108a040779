/*
 * Copies the integer width and height, converted to float, into the shared screenshot size point,
 * so 1920 by 1080 stores 1920.0 and 1080.0. rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.display.ScreenSettings;
import app.geometry.FloatPoint;

public class ScreenshotSizeCommand extends Command {
    public int width;
    public int height;

    public ScreenshotSizeCommand()
    {
        this.description = "CmdScreenshotSize";
    }

    @Override
    public void run(final ArSceneController context) {
        float width = (float)this.width;
        float height = (float)this.height;

        final FloatPoint size = ScreenSettings.Size.size;
        size.x = width;
        size.y = height;
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
