package catalog

import data.DataLayer
import webform.WebFormLauncher

/** The [CatalogStore] AppController creates; it also launches the web forms. */
class CatalogStoreImpl : CatalogStore, WebFormLauncher {

    override fun jsCartSettings(): String? =
        DataLayer.getInstance().catalog(false)?.cartUrl?.takeUnless { it.isBlank() }
}
