/*
 * Joined query taking a JoinSpec.Kind and two nullable string collections.
 */
package app.search.queries

import database.Cursor
import search.JoinSpec

interface JoinQueries {
    fun queryJoined(sorti: JoinSpec.Kind?, q: Collection<String?>?, sortingGroup: Collection<String?>?): Cursor
}
