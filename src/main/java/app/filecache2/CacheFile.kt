/*
 * Exposes a cache entry as a path string and as a File.
 */
package app.filecache2

import java.io.File

interface CacheFile {

    val path: String

    fun toFile(): File

}
