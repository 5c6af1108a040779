package download

/** The check of a configuration session before its 3D model is opened. */
class ModelCheck {
    /** What the check found: the configuration can be opened, or its model is missing. */
    enum class Result {
        v_CONFIGURATION,
        v_MODEL_CONFIGURATION,
    }
}
