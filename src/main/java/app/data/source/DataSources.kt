package app.data.source

import app.data.dao.HomepagesSource
import app.data.dao.TrendsSource
import data.DataLayer

/** The sources of the stored data, one a kind, over the primary data layer. */
class DataSources {
    enum class Kind {
        TRENDS,
        HOMEPAGES
    }

    /** The source of kind; callers cast it to the kind's source class. */
    fun dao(kind: Kind): Any = when (kind) {
        Kind.TRENDS -> TrendsSource(DataLayer.instance().trends)
        Kind.HOMEPAGES -> HomepagesSource(DataLayer.instance().homePages)
    }
}
