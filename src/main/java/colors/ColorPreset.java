package colors;

import color.Color4;

/**
 * The colours of the points of information's icons: the symbol (front) and its disc (back), as in
 * {@code poic_add_front_color} and {@code poic_add_back_color}.
 */
public enum ColorPreset {
    FRONT(1f, 1f, 1f, 1f),
    BACK(0x2F / 255f, 0x80 / 255f, 0xED / 255f, 1f);

    private final float r;
    private final float g;
    private final float b;
    private final float a;

    ColorPreset(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** A new colour of this preset (the caller may change it). */
    public Color4 toColor4() {
        return new Color4(r, g, b, a);
    }
}
