package app.features

/**
 * Extra features an app implementation offers; none when it returns null.
 */
interface FeatureProvider
