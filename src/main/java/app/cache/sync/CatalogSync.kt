package app.cache.sync

import android.content.Context
import app.api.ApiRequests
import app.callbacks2.SyncRecordMapper
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.objects.server.Date
import data.DataLayer
import database.records.ParameterMap
import io.reactivex.Completable
import io.reactivex.Flowable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import sync.JsonSync
import tables.CatalogTable
import tables.VersionTable

/**
 * The download of the catalogue into the cache tables of [tables] ([CacheManager.storeParts]), and
 * the stored catalogues put back in the data layer.
 */
class CatalogSync(private val tables: CacheManager) {

    /**
     * Stores the server's version settings (version/current.json, [VersionTable]), then syncs every
     * endpoint of [CacheManager.partEndpoints], telling [progress] the endpoint, its index and their
     * count before each. The catalogues are the signed-in user's
     * (catalog_accesses), in place of the stored ones. The other endpoints give their diff since
     * their last sync (refresh_dates; 0 the first time). Once every diff is stored (their texts
     * are translated in the catalogues of the data layer, which a removal closes), each table
     * loses the objects the server removed (to_remove) and takes the server's time at the start of
     * the sync as its refresh date. Then the stored catalogues are put back in the data layer.
     */
    fun download(service: ApiService, progress: (APIEndpoint, Int, Int) -> Unit) {
        val time = service.`object`(APIEndpoint.TIME.directCall(null).url, emptyMap()).blockingFirst()
        val syncDate = Date((time["time"] as Number).toLong())
        @Suppress("UNCHECKED_CAST")
        val version = service.`object`(APIEndpoint.VERSION.directCall(null).url, emptyMap()).blockingFirst()
        storeVersion(ParameterMap(HashMap(version) as Map<String, Any>, true))
        val endpoints = tables.partEndpoints().toList()
        endpoints.forEachIndexed { index, endpoint ->
            progress(endpoint, index, endpoints.size)
            if (endpoint == APIEndpoint.CATALOGS) {
                @Suppress("UNCHECKED_CAST")
                val objects = service.objects(APIEndpoint.CATALOG_ACCESSES.directCall(null).url, emptyMap()).blockingFirst()
                    .map { ParameterMap(HashMap(it) as Map<String, Any>, true) }
                tables.database!!.delete(CatalogTable(tables).tableName(), null)
                tables.storeParts(endpoint, objects)
                loadCatalogs()
            } else {
                @Suppress("UNCHECKED_CAST")
                val diff = SyncRecordMapper(CacheDownloader.infoOf(endpoint)).apply(tables.refreshDate(tableOf(endpoint))) as Flowable<ParameterMap>
                tables.storeParts(endpoint, diff.toList().blockingGet())
            }
        }
        endpoints.filter { it != APIEndpoint.CATALOGS }.forEach { endpoint ->
            tables.sourceOf(endpoint)?.let { source ->
                val removed = service.postObject(endpoint.toRemoveCall()!!.url, mapOf("Content-Type" to "application/json"),
                    "".toRequestBody("application/json".toMediaTypeOrNull())).blockingFirst()
                @Suppress("UNCHECKED_CAST")
                (SyncRecordMapper(source).apply(ParameterMap(HashMap(removed) as Map<String, Any>, true)) as Completable).blockingAwait()
            }
            tables.storeRefreshDate(tableOf(endpoint), syncDate)
        }
        loadCatalogs()
    }

    /**
     * The full download: each endpoint whose JSON files the back office listed (the calls [JsonSync]
     * registered) that the store keeps is downloaded whole ([ApiRequests.buildApiCalls]) and
     * stored, the versions through [VersionTable]; the catalogues stay the user's. [progress] is
     * told the endpoint, its index and their count before each. Once [running] is false (a pause or
     * a cancel), nothing more is requested or stored.
     */
    fun downloadJsons(context: Context, progress: (APIEndpoint, Int, Int) -> Unit, running: () -> Boolean) {
        val endpoints = JsonSync.endpoints().filter {
            (it == APIEndpoint.VERSION || it in tables.partEndpoints()) && it != APIEndpoint.CATALOGS &&
                CacheDownloader.infoOf(it).calls.isNotEmpty()
        }
        for ((index, endpoint) in endpoints.withIndex()) {
            if (!running()) return
            progress(endpoint, index, endpoints.size)
            val objects = ApiRequests.buildApiCalls(context, CacheDownloader.infoOf(endpoint), false)
                .flatMap { it.second.toList().blockingGet() }
            if (!running()) return
            if (endpoint == APIEndpoint.VERSION) objects.forEach(::storeVersion) else tables.storeParts(endpoint, objects)
        }
    }

    /** Stores the server's version settings ([VersionTable]). */
    private fun storeVersion(version: ParameterMap) {
        VersionTable(tables).map(version).let { result ->
            result.records.forEach { tables.database!!.insert(result.tableName, it) }
        }
    }

    /** The name of endpoint's table in refresh_dates. */
    private fun tableOf(endpoint: APIEndpoint): String = tables.sourceOf(endpoint)?.tableName() ?: endpoint.serverEndpoint!!

    /** Puts the stored catalogues in [DataLayer.catalogs]. */
    fun loadCatalogs() = DataLayer.catalogs().store(CatalogTable(tables).read())
}
