/*
 * Callback receiving a nullable Furniture and an Int count value.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.server.Furniture

interface FurnitureCountListener {
    fun onFurnitureCountChanged(furniture: Furniture?, count: Int)
}
