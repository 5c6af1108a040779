/*
 * A navigation controller with an init step that also serves as an options-menu source.
 */
package app.home.contract

import menu.OptionsMenu

interface InitializableController : NavigationController, OptionsMenu.Source {
    class ViewOptions {
        var visible = true
        var linkAllowed = true
    }

    fun init()
}
