/*
 * Declares how cache directory paths are resolved from a key and a persistence flag.
 */
package app.cache

interface CacheDirProvider {
    fun provide(key: String, persist: Boolean): String
}
