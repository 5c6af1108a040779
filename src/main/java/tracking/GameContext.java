package tracking;

/** The render context a view is initialised with (RenderScreen's context). */
public interface GameContext {
}
