package app.command;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.common.annotations.GwtIncompatible;

import app.command2.AnchorUnloadCommand;
import app.command2.ConfigPoiColorCommand;
import app.command2.MaskCommand;
import app.command2.SelectionColorCommand;
import app.poi2.PoiFocus;
import app.color.ColorSource;
import app.poi.PoiType;
import app.reactive.Converter;
import app.reactive.Disposable2;
import app.reactive.Emitter;
import app.selection.SelectionTool;

import color.Color4;

import util.signal.Consumer;

import java.util.Objects;

/**
 * Helpers creating commands and event subscriptions.
 * Created commands register themselves in the {@link CommandQueue}.
 */
public class Commands {

    /**
     * Removes the given consumer from the event bus, it won't receive any event anymore.
     *
     * @param consumer
     *        The {@link Consumer} to remove.
     */
    public static void unsubscribe( final Consumer consumer )
    {
        PoiFocus.eventBus.unsubscribe( consumer );
    }

    /**
     * Forwards the events of the event bus to the given emitter.
     *
     * @param source
     *        The emitter receiving the events.
     * @return An unsubscription disposer.
     */
    public static Disposable2 subscribe( final Emitter source )
    {
        // Fails fast on null so that no consumer wrapping a null emitter is ever added to the bus.
        Objects.requireNonNull( source );
        // Kind 0 on both the adapter and the disposer keeps the pair tied to the config event bus,
        // so dispose removes exactly this consumer.
        final Consumer consumer = new SubscriberAdapter( source, 0 );
        PoiFocus.eventBus.subscribe( consumer );
        return new Disposer( consumer, 0 );
    }

    public static Converter<SelectionTool.ConfigPointData> subscriptionSource;

    /**
     * Creates a mask command for the given pixmap.
     *
     * @param callback      Not used, the command gets no success callback.
     * @param errorCallback Callback to be executed upon error during execution.
     * @param pixmap        Pixmap value of the command.
     */
    @GwtIncompatible
    public static void createPixmapCommand( Callback callback, ErrorHandler errorCallback, Pixmap pixmap )
    {
        // The command is not kept or executed here. It survives only in the command queue, which
        // registered it in its constructor.
        MaskCommand pixmapCommand = new MaskCommand(0);
        pixmapCommand.value = pixmap;
        // The success callback argument is deliberately ignored.
        pixmapCommand.onSuccess = null;
        pixmapCommand.onError = errorCallback;
    }

    /**
     * Creates a POI color command.
     *
     * @param poiType      PoiType of the command.
     * @param firstColor  first color to apply.
     * @param secondColor second color to apply.
     */
    public static void applyGradient( final PoiType poiType, Color firstColor, Color secondColor )
    {
        Color4 startColor =
            new Color4(
                firstColor.r,
                firstColor.g,
                firstColor.b,
                firstColor.a
            );

        Color4 endColor =
            new Color4(
                secondColor.r,
                secondColor.g,
                secondColor.b,
                secondColor.a
            );

        // Built for its registration side effect only. Note that valueB gets the second color and
        // valueC the first.
        ConfigPoiColorCommand configPoiColorCommand = new ConfigPoiColorCommand(0);
        configPoiColorCommand.valueA = poiType;
        configPoiColorCommand.valueB = endColor;
        configPoiColorCommand.valueC = startColor;
    }

    /**
     * Creates a selection color command.
     *
     * @param group       Target of the color.
     * @param inputColor  Color to apply.
     */
    public static void applyColor( final ColorSource.ColorTarget group, final Color inputColor )
    {
        Color4 color =
            new Color4(
                inputColor.r,
                inputColor.g,
                inputColor.b,
                inputColor.a
            );

        SelectionColorCommand selectionColorCommand = new SelectionColorCommand();
        // A second copy is made so that the command does not share the local Color4 instance.
        selectionColorCommand.color =
            new Color4(
                color.r,
                color.g,
                color.b,
                color.a
            );
        selectionColorCommand.group = group;
    }

    /**
     * Creates an anchor command.
     *
     * @param type          Stored as the command's extra value.
     * @param furnitureId   Furniture id.
     * @param anchorId      Anchor id.
     * @param clearAnchors  Forwarded as it is to the command.
     * @param callback      Callback to be executed upon completion.
     * @param errorCallback Callback used for error handling.
     */
    public static void enqueueDownload( final String type, final long furnitureId, final long anchorId, final boolean clearAnchors, Callback callback, ErrorHandler errorCallback )
    {
        // The command is only registered in the queue, never executed here. The type string goes
        // into extra.
        AnchorUnloadCommand downloadCommand = new AnchorUnloadCommand(1);
        downloadCommand.clearAnchors = clearAnchors;
        downloadCommand.onSuccess = callback;
        downloadCommand.onError = errorCallback;
        downloadCommand.extra = type;
        downloadCommand.furnitureId = furnitureId;
        downloadCommand.anchorId = anchorId;
    }

    public interface Callback {
        void run();
    }

    public interface ErrorHandler {
        void handleError( Exception exception );
    }
}
