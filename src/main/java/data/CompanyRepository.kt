package data

import com.talrerel.osmose.core.model.objects.server.Company
import java.util.TreeMap

/** The companies of the user's catalogues as the catalogue download stored them, by id. */
class CompanyRepository {
    private val companies = TreeMap<Int, Company>()

    /** Puts the companies of a download in place of the stored ones. */
    fun store(items: Collection<Company>) {
        synchronized(companies) {
            companies.clear()
            items.associateByTo(companies, Company::getId)
        }
    }

    /** The stored company of id, or null. */
    fun find(id: Int): Company? = synchronized(companies) { companies[id] }
}
