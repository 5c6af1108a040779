package app.errors

/** A 3D model could not be built; code says which step failed. */
class ModelException(message: String, val code: Int) : RuntimeException(message)
