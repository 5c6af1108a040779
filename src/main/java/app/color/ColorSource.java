package app.color;

/** The colours objects are highlighted with when selected. */
public final class ColorSource {

    private ColorSource() {
    }

    /** The selection group an object is highlighted in: the selection itself, or its companions. */
    public enum ColorTarget {
        SELECTION_GROUP_1,
        SELECTION_GROUP_2
    }
}
