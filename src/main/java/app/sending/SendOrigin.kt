package app.sending

/** Where a send, a share or a toolbar action starts from. */
object SendOrigin {
    /** The button that was pressed. */
    enum class SendButton {
        ADD_TO_CART,
        DIRECT_SEND_BUTTON_MAIN,
        DIRECT_SEND_BUTTON_SECONDARY,
        CAMERA_MODES,
        MENU_CONFIGURATOR,
        MENU_END_ACTIONS,
        MENU_GENERAL,
        WHITEPAGE_CANCEL,
    }
}
