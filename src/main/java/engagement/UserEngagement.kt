package engagement

/**
 * The prompt the app shows to engage its user.
 */
enum class UserEngagement {
    APP_RATING,
    STORE_FEEDBACK,
}
