package util;

/**
 * Receives the commands of a parsed path, one call a command: absolute and relative moves and
 * lines, horizontal and vertical lines, and the start, close and end of each path. Subclasses
 * decide what a command builds (parser.ParseResult collects the points).
 */
public abstract class PathHandler {

    /**
     * The value the subclass passes to its super constructor (parser.ParseResult passes 3); kept
     * as given, nothing in the tree reads it.
     */
    public final int flags;

    public PathHandler(int flags) {
        this.flags = flags;
    }

    public abstract void startPath();

    public abstract void endPath();

    public abstract void closePath();

    public abstract void moveTo(float x, float y);

    public abstract void moveToRelative(float dx, float dy);

    public abstract void lineTo(float x, float y);

    public abstract void lineToRelative(float dx, float dy);

    public abstract void horizontalLineTo(float x);

    public abstract void horizontalLineToRelative(float dx);

    public abstract void verticalLineTo(float y);

    public abstract void verticalLineToRelative(float dy);
}
