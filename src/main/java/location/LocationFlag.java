package location;

/** What may be done with a furniture from its toolbar, besides deleting it. */
public enum LocationFlag {
    /** Replacing it with another accessory. */
    REPLACE,
    /** Changing its shade. */
    SHADE
}
