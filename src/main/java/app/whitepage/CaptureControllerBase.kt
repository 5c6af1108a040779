/*
 * Abstract base for capture controllers that adds nothing to ControllerBase.
 */
package app.whitepage

import configurator.ControllerBase

abstract class CaptureControllerBase : ControllerBase()
