package catalog

import data.DataLayer

/** The [CatalogStore] AppController creates. */
class CatalogStoreImpl : CatalogStore {

    override fun jsCartSettings(): String? =
        DataLayer.getInstance().catalog(false)?.cartUrl?.takeUnless { it.isBlank() }
}
