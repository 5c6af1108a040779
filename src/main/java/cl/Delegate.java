package cl;

/** The object a delegating render layer (app.render.PipelineWrapper, kind 12) forwards to. */
public interface Delegate {
}
