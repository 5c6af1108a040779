/*
 * Wraps a furniture flow so that each collection passes items on in order and drops any item whose
 * internal reference is in the batch's excluded references.
 */
package configurator.scripts

import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFurnitureFlow(
    private val flow: Flow<Furniture>,
    private val batch: DriverBatch,
) : Flow<Furniture> {
    override suspend fun collect(collector: FlowCollector<Furniture>) {
        flow.collect(FilteredFurnitureCollector(collector, batch))
    }

    private class FilteredFurnitureCollector(
        private val collector: FlowCollector<Furniture>,
        private val batch: DriverBatch,
    ) : FlowCollector<Furniture> {
        override suspend fun emit(value: Furniture) {
            // The excluded references are checked for each item, so changes to the batch during
            // collection apply to later items.
            if (value.internalReference() !in batch.excluded) collector.emit(value)
        }
    }
}
