/*
 * Classic search over part ids, with a mode enum and a reset method.
 */
package app.search.queries

import database.Cursor

interface ClassicSearchQueries {
    fun queryClassicSearch(partIds: Collection<Long?>, partQuery: ClassicSearchMode?): Cursor
    fun resetClassicSearch()

    enum class ClassicSearchMode { CLASSIC, SHADE_IDS_ONLY }
}
