/*
 * Keys a Document by its database id, reading the id, size and directory once at construction.
 */
package app.files

import app.text.normalize.CommonUtils
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.Serializable

class DocumentFileKey(
    val document: Document,
    val allowDownload: Boolean
) : Serializable {

    val dbId: Long = document.dbId()

    val size: Long = document.size()

    val directory: String = document.directory()

    override fun equals(other: Any?): Boolean {
        // Equality uses only dbId and needs an exact class match, so two keys for one document
        // with different allowDownload values compare equal.
        return if (other != null && other.javaClass == DocumentFileKey::class.java) CommonUtils.equalsLong((other as DocumentFileKey).dbId, dbId) else false
    }

    override fun hashCode(): Int {
        return CommonUtils.combineHashLong(0, dbId)
    }

}
