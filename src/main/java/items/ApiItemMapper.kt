package items

import app.cache.sync.CatalogSync
import app.callbacks2.SyncRecordMapper
import app.preferences.AppPreferences
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import database.DataStore
import database.records.ParameterMap
import io.reactivex.functions.Function
import sync.JsonSync

/**
 * The full download's items: registers the back office's JSON files ([JsonSync]) as their
 * endpoints' calls, then downloads and stores them whole ([CatalogSync.downloadJsons]).
 */
object ApiItemMapper : Function<List<ParameterMap>, Unit> {
    /** Told each endpoint as the full download takes it, with its index and their count. */
    @Volatile
    var progress: ((APIEndpoint, Int, Int) -> Unit)? = null

    /** False once the full download is paused or cancelled: it then requests and stores nothing more. */
    @Volatile
    var running: () -> Boolean = { true }

    override fun apply(jsons: List<ParameterMap>) {
        SyncRecordMapper(JsonSync()).apply(jsons)
        CatalogSync(DataStore.tables()).downloadJsons(AppPreferences.appContext, { endpoint, index, count ->
            progress?.invoke(endpoint, index, count)
        }, running)
    }
}
