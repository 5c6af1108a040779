package app.cache.sync

import app.cache.EndpointInfo
import app.text.normalize.Pair
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import database.records.MappingResult
import database.records.ParameterMap
import io.reactivex.Completable
import io.reactivex.Flowable
import java.io.File

internal interface CacheDownloader {
    val tableName: String

    fun getDefaultName(): String?

    fun getVersion(): Int

    fun create()

    /**
     * tableState and tablesToReset map each cache table to a flag; forceReload asks for a download
     * even when the data is cached.
     */
    fun createDownloadRequest(
        default: ApiMode?,
        forceReload: Boolean,
        tableState: Map<CacheManager.CacheTable, Boolean>,
    ): Completable

    fun getLinkedTables(): List<Pair<String, String?>>

    fun getFilesFor(table: List<Long>): List<File>

    fun createRequest(
        id: ApiMode?,
        tablesToReset: Map<CacheManager.CacheTable, Boolean>,
    ): Completable

    fun fetchResponse(
        apiCall: ApiCall,
        response: Flowable<ParameterMap>,
    ): Flowable<MappingResult>

    companion object {
        private val infos = HashMap<APIEndpoint, EndpointInfo>()

        /**
         * The one [EndpointInfo] of [endpoint], where the sync registers the calls to make. Its
         * answers may come from the cached service when the endpoint is served as cached JSON.
         */
        fun infoOf(endpoint: APIEndpoint): EndpointInfo = synchronized(infos) {
            infos.getOrPut(endpoint) { EndpointInfo(endpoint, endpoint.isCachedJsonCompatible) }
        }
    }
}
