/*
 * Names the configurator screen's buttons; each constant also holds an activated flag, which
 * ButtonItem.refresh copies onto the button's view.
 */
package buttons

/** The buttons of the configurator screen; each keeps whether it is shown activated. */
enum class MenuItemType {
    ADD_FURNITURE,
    REMOVE_FURNITURE,
    DUPLICATE,
    REPLACE_FURNITURE,
    CONFIGURE_ACCESSORIES,
    CONFIGURE_SHADES,
    THEMES,
    DATASHEET,
    NEXT_PRODUCT,
    PREVIOUS_PRODUCT,
    POIC,
    POII,
    SWITCH_AR,
    VIDEOS,
    WEB,
    DIRECT_SEND,
    DIRECT_SEND_SECONDARY,
    ADD_TO_CART,
    PROJECT_EDIT,
    PROJECT_CREATE_ROOM,
    PROJECT_CREATE_CAPTURE,
    BOOKMARKS,
    MULTI_SELECTION,
    PRICE_TOGGLE,
    CAMERA_MODES,
    MENU_CONFIGURATOR,
    MENU_END_ACTIONS,
    MENU_GENERAL,
    DRAWING_CLEAR,
    DRAWING_REDO,
    DRAWING_UNDO;

    /**
     * Each constant is one shared instance, so this flag is process-wide mutable state, false
     * until setIsActivated changes it.
     */
    private var activated = false

    fun isActivated(): Boolean = activated

    fun setIsActivated(activated: Boolean) {
        this.activated = activated
    }
}
