package app.render

/**
 * The camera settings the app implementation hands to the 3D view.
 */
interface CameraSettings
