package chars;

/** The characters random ids are drawn from. */
public final class CharTable {
    public static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private CharTable() {
    }
}
