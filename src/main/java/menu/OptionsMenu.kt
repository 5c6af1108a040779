package menu

/**
 * The options menu of a screen.
 */
interface OptionsMenu {
    /**
     * What a page behind the options menu answers: told when it becomes visible, and asked to
     * open the url of a link picked in it.
     */
    interface Source {
        fun onVisible()

        fun openUrl(url: String?)
    }
}
