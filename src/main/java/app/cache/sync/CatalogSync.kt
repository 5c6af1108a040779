package app.cache.sync

import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.application.Strings
import data.DataLayer
import data.HomePageRepository
import database.records.ParameterMap
import tables.CatalogTable

/**
 * The download of the catalogue into the cache tables of [tables] ([CacheManager.storeParts]), and
 * the stored catalogues put back in the data layer.
 */
class CatalogSync(private val tables: CacheManager) {

    /**
     * Stores every object of each endpoint of [CacheManager.partEndpoints], telling [progress] the
     * endpoint, its index and their count before each. The catalogues are the signed-in user's
     * (catalog_accesses), in place of the stored ones; the other endpoints come whole (their diff
     * since 0). Then the home pages (endpoint homepages) go in [DataLayer.homePages], each page and
     * shortcut with its photo from the stored documents.
     */
    fun download(service: ApiService, progress: (APIEndpoint, Int, Int) -> Unit) {
        val endpoints = tables.partEndpoints().toList()
        endpoints.forEachIndexed { index, endpoint ->
            progress(endpoint, index, endpoints.size)
            val call = if (endpoint == APIEndpoint.CATALOGS) APIEndpoint.CATALOG_ACCESSES.directCall(emptyMap())
            else endpoint.diffCall(Model.instance().text(Strings.APPLICATION_ID), 0L)!!
            @Suppress("UNCHECKED_CAST")
            val objects = service.objects(call.url, call.urlParameters).blockingFirst()
                .map { ParameterMap(HashMap(it) as Map<String, Any>, true) }
            if (endpoint == APIEndpoint.CATALOGS) tables.database!!.delete(CatalogTable(tables).tableName(), null)
            tables.storeParts(endpoint, objects)
            if (endpoint == APIEndpoint.CATALOGS) loadCatalogs()
        }
        // Read again with their search fields, the product sheet fields stored after them.
        loadCatalogs()
        val homePages = APIEndpoint.HOMEPAGES.diffCall(Model.instance().text(Strings.APPLICATION_ID), 0L)!!
        @Suppress("UNCHECKED_CAST")
        DataLayer.instance().homePages.store(service.objects(homePages.url, homePages.urlParameters).blockingFirst()
            .map { HomePageRepository.map(ParameterMap(HashMap(it) as Map<String, Any>, true)) }
            .onEach { page ->
                page.setPhoto(DataLayer.documents().photoOf(page))
                page.shortcuts.forEach { it.setPhoto(DataLayer.documents().photoOf(it)) }
            })
    }

    /** Puts the stored catalogues in [DataLayer.catalogs]. */
    fun loadCatalogs() = DataLayer.catalogs().store(CatalogTable(tables).read())
}
