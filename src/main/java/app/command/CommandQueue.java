/*
 * One instance, made on first access to InstanceHolder, registers its clearing method with the
 * frame-end signal from its constructor; the LinkedBlockingDeque accepts commands from any thread.
 */
package app.command;

import app.scene2.RenderSignals;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Holds every created command; emptied each time the render signal fires.
 */
public class CommandQueue {

    public final LinkedBlockingDeque<Command> commands = new LinkedBlockingDeque<Command>();

    public CommandQueue() {
        RenderSignals.frameEndSignal.add( this::clearCommands );
    }

    private void clearCommands( final Void unused ) {
        this.commands.clear();
    }

    public static class InstanceHolder {
        public static final CommandQueue INSTANCE = new CommandQueue();

        public static CommandQueue getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
