/*
 * Unchecked parse failure that carries only its message; the line and position arguments are not
 * kept.
 */
package parser;

public class ParseException extends RuntimeException {
    
    public ParseException(String message, int line, int asi) {
        super(message);
    }
    
    @Override
    public String getMessage() {
        return super.getMessage();
    }
    
}
