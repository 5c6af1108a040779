package app.text;

/** A font text is measured and drawn with. */
public interface Font {

    void setScale(float scale);

    /** The opacity text is drawn with, 0 (invisible) to 1. */
    void setAlpha(float alpha);

    /** The size the text takes: its width at index 0 and its height at index 1. */
    float[] measure(String text);
}
