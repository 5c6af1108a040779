package app.text;

/** A font a graphics backend can draw text with (app.drawing.GraphicsApi.drawText). */
public abstract class TextDrawable implements Font {
}
