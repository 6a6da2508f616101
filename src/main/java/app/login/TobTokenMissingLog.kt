/*
 * Builds the fixed log line for a cache with no tob token; one instance is shared.
 */
package app.login

internal class TobTokenMissingLog : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> didn't have tob_token in cache"
    }

    companion object {
        val instance = TobTokenMissingLog()
    }
}
