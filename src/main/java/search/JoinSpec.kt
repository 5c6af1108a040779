package search

/** A join of the catalogue's queries ([app.search.queries.JoinQueries]). */
class JoinSpec {
    /** The kind of a join; no caller names one yet. */
    enum class Kind
}
