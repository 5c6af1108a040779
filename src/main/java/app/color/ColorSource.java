package app.color;

import app.observable.ObservableValue;

/** The colours objects are highlighted with when selected. */
public final class ColorSource {

    private ColorSource() {
    }

    /** The selection group an object is highlighted in: the selection itself, or its companions. */
    public enum ColorTarget {
        SELECTION_GROUP_1,
        SELECTION_GROUP_2
    }

    /** How a selected object is highlighted: its selection box, its meshes, or a frame-buffer pass. */
    public enum HighlightMode {
        BOX_MODE,
        MESH_MODE,
        FRAMEBUFFER_MODE
    }

    /** The highlight mode in use; the selection box unless the advanced selection is on. */
    public static final ObservableValue<HighlightMode> highlightMode = new ObservableValue.Holder<>(HighlightMode.BOX_MODE);
}
