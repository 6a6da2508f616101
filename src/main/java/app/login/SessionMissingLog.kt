package app.login

/**
 * Logged when no valid tob token is cached, so the app can't log in offline with it.
 */
internal object SessionMissingLog : () -> String {
    override fun invoke(): String {
        return "forceLoginWithToBTokenCache() >>> unable to force login, no valid tob token in cache"
    }
}
