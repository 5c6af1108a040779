package app.shape;

import java.io.IOException;

/** Splits a shape's path text into tokens: command letters and numbers. */
public class ShapeLexer {

    /** Where the path text is read from, one character at a time. */
    public interface Source {
        /** The next character, or -1 at the end. */
        int read() throws IOException;
    }

    /** The path text of a string. */
    public static class StringSource implements Source {
        private final String text;
        private int pos;

        public StringSource(String text) {
            this.text = text;
        }

        @Override
        public int read() {
            return pos < text.length() ? text.charAt(pos++) : -1;
        }
    }

    /** The kinds of token. */
    public enum Kind {
        COMMAND, NUMBER, END
    }

    public final Source source;
    private int next = -2;
    public Kind kind;
    public char command;
    public float number;

    public ShapeLexer(Source source) {
        this.source = source;
    }

    private int peek() throws IOException {
        if (next == -2) {
            next = source.read();
        }
        return next;
    }

    private int take() throws IOException {
        final int c = peek();
        next = -2;
        return c;
    }

    /** Reads the next token into kind (and command or number). */
    public Kind advance() throws IOException {
        int c = peek();
        while (c != -1 && (Character.isWhitespace(c) || c == ',')) {
            take();
            c = peek();
        }
        if (c == -1) {
            kind = Kind.END;
        } else if (Character.isLetter(c) && c != 'e' && c != 'E') {
            command = (char) take();
            kind = Kind.COMMAND;
        } else {
            final StringBuilder text = new StringBuilder();
            while (c != -1 && (Character.isDigit(c) || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E')) {
                // A sign starts a new number unless it follows an exponent.
                if ((c == '-' || c == '+') && text.length() > 0
                        && text.charAt(text.length() - 1) != 'e' && text.charAt(text.length() - 1) != 'E') {
                    break;
                }
                text.append((char) take());
                c = peek();
            }
            if (text.length() == 0) {
                throw new IOException("Unexpected character '" + (char) c + "' in the shape");
            }
            try {
                number = Float.parseFloat(text.toString());
            } catch (NumberFormatException e) {
                throw new IOException("Bad number '" + text + "' in the shape", e);
            }
            kind = Kind.NUMBER;
        }
        return kind;
    }
}
