package app

/** Refreshes what is shown from the data. */
interface Refresher {
    /** Something that can be refreshed. */
    interface Refreshable
}
