package listing

/**
 * Maps a list of the back office's objects at once; [mapping.ResponseMapper] hands it each list a
 * response gives.
 */
fun interface ObjectListMapper {
    fun mapObjects(objects: List<*>): Any?
}
