package app.messages;

/** A message a renderer is sent to draw something (app.pipeline.DrawCommand.handleMessage). */
public interface Messages {
}
