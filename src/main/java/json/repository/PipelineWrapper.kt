package json.repository

/**
 * The base of the stores over one import source: holds the source ([target]) that each store
 * reads. (The render layer of the same simple name is app.render.PipelineWrapper.)
 */
open class PipelineWrapper<T>(val target: T)
