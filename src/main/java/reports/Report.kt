package reports

/** A text report: titled sections of label and value lines, as [toString] writes them. */
class Report {
    private val text = StringBuilder()

    fun addTitle(title: String) {
        if (text.isNotEmpty()) text.append('\n')
        text.append(title).append('\n')
    }

    fun add(label: String, value: String) {
        text.append(label).append(' ').append(value).append('\n')
    }

    override fun toString(): String = text.toString()
}
