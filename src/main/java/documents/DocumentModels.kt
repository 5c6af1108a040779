package documents

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Document

/** What Glide loads for a document: its downloaded file when there is one, else its url. */
object DocumentModels {

    @JvmStatic
    fun glideModel(document: Document): String = Model.files().filePathOrUrl(document)
}
