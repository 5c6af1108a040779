package app.data.dao

import data.HomePageRepository
import com.talrerel.osmose.core.model.objects.server.HomePage
import io.reactivex.FlowableEmitter

/** The home screen's home page slides, read from the stored home pages. */
class HomepagesSource(private val homePages: HomePageRepository) {
    /** Emits every stored home page, then completes. */
    fun emitAll(emitter: FlowableEmitter<HomePage>) {
        homePages.all().forEach(emitter::onNext)
        emitter.onComplete()
    }
}
