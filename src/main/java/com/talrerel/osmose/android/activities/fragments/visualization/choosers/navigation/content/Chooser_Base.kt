package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

/**
 * The content of a chooser navigation's page: the rows it lists, shown again on [refresh].
 */
abstract class Chooser_Base {

    /** Shows the content's rows again. */
    abstract fun refresh()

    /** A navigation's page bound to the [content] it shows. */
    class Binding(private val content: Chooser_Base) {
        fun content(): Chooser_Base = content
    }
}
