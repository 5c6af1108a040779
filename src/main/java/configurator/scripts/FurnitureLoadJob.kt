/*
 * Takes the first queued furniture reference off the batch and looks it up in the catalog. The
 * reference stays removed whether or not it is found. The first match is emitted, and with no
 * match onError gets an IllegalArgumentException naming the reference.
 */
package configurator.scripts

import data.DataLayer
import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.FlowCollector

class FurnitureLoadJob(private val batch: DriverBatch, private val collector: FlowCollector<Furniture>, private val onError: (Throwable) -> Unit) {
    suspend fun run() {
        val reference = batch.furnitureIds.removeAt(0)
        val furniture = DataLayer.catalog().findFurniture(listOf(reference)).firstOrNull()
        if (furniture != null) {
            collector.emit(furniture)
        } else {
            onError(IllegalArgumentException("Could not find product with reference \"$reference\""))
        }
    }
}
