package tables

import app.cache.sync.CacheManager
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult
import io.reactivex.Flowable
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/** Cache table of the price configurations: the variable a price depends on and how it applies. */
class PriceConfigurationTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "price_configuration"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE price_configuration (_id INTEGER PRIMARY KEY,variable TEXT,application TEXT)")
    }

    override fun fetchResponse(call: ApiCall, content: Flowable<ParameterMap>): Flowable<MappingResult> =
        content.map(SyncRecordMapper(this)) as Flowable<MappingResult>
}
