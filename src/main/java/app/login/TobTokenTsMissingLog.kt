/*
 * Builds the fixed log line for a cache missing the token update timestamp; one instance is
 * shared.
 */
package app.login

internal class TobTokenTsMissingLog : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> didn't have tobTokenUpdateTsMs in cache"
    }

    companion object {
        val instance = TobTokenTsMissingLog()
    }
}
