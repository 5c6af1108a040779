package app.render;

/**
 * How a {@link RemoteSource} binds the service its pipeline comes from. The binding only keeps its
 * context for now; no option is read yet.
 */
public final class BindingOptions {
}
