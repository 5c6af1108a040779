package tables

/** Cache table of links between two kinds of server objects (dressing links, tag links...). */
class LinkTable(private val name: String) {
    fun tableName(): String = name
}
