package app.controller.actions

/** The categories of actions offered on the selected products. */
enum class ProductField {
    CONFIGURATION,
    PROJECT,
    BOOKMARKS,
    MULTISELECTION,
    PRICE_TOGGLE,
}
