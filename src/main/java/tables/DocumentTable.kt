package tables

/** Cache table of the documents (photos, models, files) of the catalogue's objects. */
class DocumentTable {
    fun tableName(): String = "documents"
}
