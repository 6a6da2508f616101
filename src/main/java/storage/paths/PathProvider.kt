/*
 * Maps a key to a directory path, in persistent or temporary storage.
 */
package storage.paths

interface PathProvider {
    fun provide(key: String, persist: Boolean): String
}
