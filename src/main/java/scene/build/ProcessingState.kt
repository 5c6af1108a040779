package scene.build

/** The state of a processing run, with the kinds of processing and the waiting dialogs shown meanwhile. */
enum class ProcessingState {
    FINISHED;

    /** The kinds of processing. */
    enum class Kind {
        PROCESSING,
    }

    /** The waiting and information dialogs. */
    enum class WaitingDialogType {
        LOADING,
        LOADING_WITH_AR_HELP,
        PROCESSING,
        PROCESSING_CANCELABLE,
        RATING,
        SCREENSHOT,
        PRICE_DETAILS,
        MAXIMUM_CONFIG_REACHED,
        CAPTURE,
        WHITE_PAGE_PHOTO,
        SAVING,
        PROJECT_SAVED,
        PROJECT_NEEDS_SAVING,
        PROJECT_NEEDS_CREATION,
        STORE_FEEDBACK,
    }
}
