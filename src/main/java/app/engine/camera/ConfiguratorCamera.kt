package app.engine.camera

/** The configurator's camera. */
interface ConfiguratorCamera {
    /** How much the camera animates its moves: not at all, moderately, or fully. */
    enum class AnimationMode {
        NONE, MODERATE, FULL
    }
}
