package data

import com.talrerel.osmose.core.model.objects.server.Company
import java.util.TreeMap

/** The companies of the user's catalogues, by id: no line maps the companies endpoint, so the download stores none. */
class CompanyRepository {
    private val companies = TreeMap<Int, Company>()

    /** The stored company of id, or null. */
    fun find(id: Int): Company? = synchronized(companies) { companies[id] }
}
