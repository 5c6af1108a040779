package app.color;

import shading.Setting;

import com.badlogic.gdx.graphics.Color;

import app.observable.ObservableValue;
import color.Color4;

/** The colours objects are highlighted with when selected. */
public final class ColorSource {

    private ColorSource() {
    }

    /** The selection group an object is highlighted in: the selection itself, or its companions. */
    public enum ColorTarget {
        SELECTION_GROUP_1,
        SELECTION_GROUP_2;

        /** The colour the group is highlighted with. */
        private final Color4 color = new Color4(1f);
        /** How far the group's highlight outline reaches out of its objects. */
        private float scale = 1f;

        public Color4 getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color.set(color);
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

    /** How a selected object is highlighted: its selection box, its meshes, or a frame-buffer pass. */
    public enum HighlightMode {
        BOX_MODE,
        MESH_MODE,
        FRAMEBUFFER_MODE
    }

    /** The highlight mode in use; the selection box unless the advanced selection is on. */
    public static final ObservableValue<HighlightMode> highlightMode = new ObservableValue.Holder<>(HighlightMode.BOX_MODE);

    /** The selection group whose colour and reach the selection shader draws with. */
    public static final Setting colorTarget = new Setting.Value<>("colorTarget", ColorTarget.SELECTION_GROUP_1);

    /** The selection is drawn as a shell pushed along the normals (true) or as an outline (false). */
    public static final Setting useSelectionShader = new Setting.Value<>("useSelectionShader", Boolean.TRUE);

    /** Blended (transparent) materials are left out of the highlight. */
    public static final Setting hideBlended = new Setting.Value<>("hideBlended", Boolean.TRUE);
}
