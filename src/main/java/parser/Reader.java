/*
 * Base for character parsers. It keeps a StringSource and the character read last in current,
 * which the skip helpers advance. Errors become a ParseException carrying the source's current
 * line. StringSource reads a String one char at a time and returns -1 at the end. It turns CR and
 * CRLF into a single LF and counts lines as it goes.
 */
package parser;

public abstract class Reader {
    
    public StringSource reader;
    public int current;
    
    public void fail(String message) {
        StringSource reader1 = reader;
        throw new ParseException(message, reader1.line, 0);
    }
    
    public void unexpected(int curr1) {
        StringBuilder forClass = new StringBuilder("character.unexpected Current : ");
        forClass.append(curr1);
        fail(forClass.toString());
        throw null;
    }
    
    public void skipSeparators() {
        int curr = current;
        // 9, 10, 13 and 32 are tab, LF, CR and space.
        while (curr == 9 || curr == 10 || curr == 13 || curr == 32) {
            curr = reader.read();
            current = curr;
        }
        
        // 44 is a comma. At most one comma is skipped, together with the whitespace after it, so "
        // , ,x" stops at the second comma.
        if (curr == 44) {
            // skip comma
            do {
                curr = this.reader.read();
                this.current = curr;
            } while (curr == 9 || curr == 10 || curr == 13 || curr == 32);
        }
    }
    
    public void skipWhitespace() {
        int curr = current;
        while (curr == 9 || curr == 10 || curr == 13 || curr == 32) {
            current = reader.read();
            curr = current;
        }
    }
    
    public static class StringSource extends java.io.Reader {
        
        public int readPos;
        public int line = 1;
        public String text;
        public int length;
        
        public StringSource(String text) {
            this.text = text;
            length = text.length();
        }
        
        @Override
        public void close() {
            text = null;
        }
        
        @Override
        public int read() {
            int ret = length == readPos ? -1 : text.charAt(readPos++);
            
            // A CR followed by LF is consumed as one newline and counted once. For "a\r\nb" the
            // reads give 'a', 10, 'b', and line goes from 1 to 2.
            if (ret <= 13) {
                if (ret != 10) {
                    if (ret == 13) {
                        int read2nd = length == readPos ? -1 : text.charAt(readPos);
                        if (read2nd == 10) {
                            readPos++;
                        }
                        ret = 10;
                        line++;
                    }
                }
                else {
                    line++;
                }
            }
            
            return ret;
        }
        
        @Override
        public int read(char[] cbuf, int off, int len) {
            // Returns -1 only when no character is left at the start; otherwise it fills up to len
            // chars and stops early at the end of the text.
            if (len == 0) {
                return 0;
            }
            
            int next = read();
            if (next == -1) {
                return -1;
            }
            
            int read = 0;
            do {
                cbuf[read + off] = (char) next;
                read++;
            } while (read < len && (next = read()) != -1);
            
            return read;
        }
        
    }
    
}
