/*
 * Supplies a fixed message for when every action content came from the cache.
 */
package action

internal object RestoredFromCacheLog : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> all action contents restored from cache"
    }
}
