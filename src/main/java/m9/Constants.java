package m9;

/** Text constants of the recap (MiscUtils.appendIfNotBlank). */
public final class Constants {
    /** Put after a non-blank title, before its price. */
    public static final String FALLBACK = " :";

    private Constants() {
    }
}
