package app.messages;

/** A message a renderer is sent to draw something (render.DrawCommand.handleMessage). */
public interface Messages {
}
