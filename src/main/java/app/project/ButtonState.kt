/*
 * Says whether a button is shown and, when shown, whether it is active.
 */
package app.project

enum class ButtonState(val isButtonDisplayed: Boolean) {
    Hidden(false),
    Enabled(true),
    Disabled(true)
}
