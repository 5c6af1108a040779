package search

/** The options of a furniture search query ([app.search.queries.FurnitureSearchQueries]). */
class FurnitureSearchOptions {
    /** What a furniture search query gives back; no caller reads one yet. */
    class FurnitureSearchOutput
}
