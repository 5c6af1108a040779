package app.data.dao

import data.TrendRepository
import com.talrerel.osmose.core.model.objects.server.Trend
import io.reactivex.FlowableEmitter

/** The home screen's trend slides, read from the stored trends. */
class TrendsSource(private val trends: TrendRepository) {
    /** Emits every stored trend, then completes. */
    fun emitAll(emitter: FlowableEmitter<Trend>) {
        trends.all().forEach(emitter::onNext)
        emitter.onComplete()
    }
}
