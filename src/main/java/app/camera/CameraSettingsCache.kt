package app.camera

import app.render.CameraSettings

/**
 * The camera settings an app implementation keeps for the 3D view.
 */
class CameraSettingsCache : CameraSettings
