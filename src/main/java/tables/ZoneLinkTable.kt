package tables

import app.cache.sync.CacheManager
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult
import io.reactivex.Flowable
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/** Cache table linking zones to documents. */
class ZoneLinkTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "zone_link"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE zone_link (_id INTEGER PRIMARY KEY,document_id INTEGER,zone_id INTEGER)")
    }

    override fun fetchResponse(call: ApiCall, content: Flowable<ParameterMap>): Flowable<MappingResult> =
        content.map(SyncRecordMapper(this)) as Flowable<MappingResult>
}
