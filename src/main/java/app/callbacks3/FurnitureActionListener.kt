/*
 * Callback contract with eight handlers for furniture and configuration changes. Each handler
 * receives the affected object plus a flag, name, count or capture. Only onFurnitureRemoved takes
 * a non-null Furniture, and every other object argument is nullable. The click listeners in
 * app.furniture.listeners import this contract as CatalogController.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.ServerCapture

interface FurnitureActionListener {
    fun onFurnitureVisibilityChanged(furniture: Furniture?, shouldHide: Boolean)

    fun onConfigurationNamed(configuration: Configuration?, name: String?)

    fun onCaptureRequested(capture: ServerCapture?)

    fun onFurnitureRemoved(furniture: Furniture)

    fun onFurnitureEnabledChanged(furniture: Furniture?, enabled: Boolean)

    fun onFurnitureRenamed(furniture: Furniture?, description: String?, oldName: String?)

    fun onConfigurationToggled(configuration: Configuration?, enabled: Boolean)

    fun onFurnitureQuantityChanged(furniture: Furniture?, count: Int)
}
