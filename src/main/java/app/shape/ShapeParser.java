package app.shape;

import java.io.IOException;

/**
 * Reads a shape's outline in path syntax: M (move), L (line), H and V (horizontal, vertical line),
 * Z (close); lower case for coordinates relative to the current point. Numbers after a command
 * repeat it (after M, as lines). The points go to {@link #collector}.
 */
public class ShapeParser {
    public ShapeCollector collector;
    public ShapeLexer.Source source;

    private float x;
    private float y;
    private float startX;
    private float startY;

    public void parse() throws IOException {
        final ShapeLexer lexer = new ShapeLexer(source);
        char command = 0;
        lexer.advance();
        while (lexer.kind != ShapeLexer.Kind.END) {
            if (lexer.kind == ShapeLexer.Kind.COMMAND) {
                command = lexer.command;
                lexer.advance();
                if (command == 'Z' || command == 'z') {
                    x = startX;
                    y = startY;
                    collector.lineTo(x, y);
                    continue;
                }
            } else if (command == 0) {
                reportError("The shape starts with a number, not a command");
            }
            final boolean relative = Character.isLowerCase(command);
            switch (Character.toUpperCase(command)) {
                case 'M': {
                    final float px = number(lexer);
                    final float py = number(lexer);
                    x = relative ? x + px : px;
                    y = relative ? y + py : py;
                    startX = x;
                    startY = y;
                    collector.moveTo(x, y);
                    // Further pairs after M are lines.
                    command = relative ? 'l' : 'L';
                    break;
                }
                case 'L': {
                    final float px = number(lexer);
                    final float py = number(lexer);
                    x = relative ? x + px : px;
                    y = relative ? y + py : py;
                    collector.lineTo(x, y);
                    break;
                }
                case 'H': {
                    final float px = number(lexer);
                    x = relative ? x + px : px;
                    collector.lineTo(x, y);
                    break;
                }
                case 'V': {
                    final float py = number(lexer);
                    y = relative ? y + py : py;
                    collector.lineTo(x, y);
                    break;
                }
                default:
                    reportError("Unknown shape command '" + command + "'");
            }
        }
    }

    private float number(ShapeLexer lexer) throws IOException {
        if (lexer.kind != ShapeLexer.Kind.NUMBER) {
            reportError("A number is missing in the shape");
        }
        final float value = lexer.number;
        lexer.advance();
        return value;
    }

    /** Stops the parse: throws an {@link IllegalArgumentException} with message. */
    public void reportError(String message) {
        throw new IllegalArgumentException("Shape: " + message);
    }
}
