package app.command;

import app.error.Converters;
import app.error.ExecutionException2;
import app.error.ReadException;
import app.error.ValidationException;
import app.error.WriteException;
import app.scene2.ArSceneController;

import com.badlogic.gdx.utils.Array;

/**
 * Commands are responsible for executing actions, they can be rollback'ed in case
 * one of them failed inside its nested commands.
 * Every created command registers itself in the {@link CommandQueue}.
 */
public abstract class Command {

    public final Array<Command> children = new Array<Command>();
    public String description = "";
    public int priority;

    public Command() {
        description = "abstract";
        // Registering here means the command lives in the shared queue until the next frame-end
        // signal clears it, whether or not it is ever executed.
        CommandQueue.InstanceHolder.getInstance().commands.add(this);
    }

    /**
     * Executes the current command and its nested children.
     */
    public void execute( final ArSceneController content ) throws ExecutionException2, Converters, ValidationException, ReadException, WriteException {
        try {
            // The command's own run comes first, then each child's run in list order. Children are
            // run directly, not through execute, so their own callbacks and rollbacks are never
            // triggered.
            run(content);
            for( final Command child : this.children ) {
                child.run(content);
            }
            if (this.onSuccess != null) {
                this.onSuccess.run();
                // Cleared after one call so that executing the same command again does not fire
                // the success callback a second time.
                this.onSuccess = null;
            }
        } catch (Exception e) {
            // Check for a user defined exception handler.
            if (this.onError != null) {
                this.onError.handleError(e);
                // The handler sees the exception before rollback runs. Only this command's
                // rollback is called, and any children that already ran are not rolled back.
                rollback(content);
                // A one-shot handler; on a second failure with no handler left, the exception
                // propagates.
                this.onError = null;
            } else {
                throw e;
            }
        }
    }
    public abstract void rollback( final ArSceneController content );
    /**
     * Actual command logic is here.
     * @param content scene controller the command works on.
     */
    public abstract void run( final ArSceneController content ) throws ExecutionException2, Converters, ValidationException, ReadException, WriteException;
    /**
     * Optional callback to be executed upon successfully run command. */
    public Commands.Callback onSuccess;
    /**
     * Optional callback to be executed upon error running command. If set, the error will be handled
     * by this and will not be forwarded.
     */
    public Commands.ErrorHandler onError;

    @Override
    public String toString() {
        return "Command : " + description;
    }
}
