package data

import com.talrerel.osmose.core.model.objects.server.Company

/** The companies of the user's catalogues, by id: no line maps the companies endpoint, so the download stores none. */
class CompanyRepository {
    /** The stored company of id: none is stored, so null. */
    fun find(id: Int): Company? = null
}
