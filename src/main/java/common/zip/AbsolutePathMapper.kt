/*
 * Maps a file to its absolute path, for use in map calls.
 */
package common.zip

import java.io.File

object AbsolutePathMapper : (File) -> String {
  override fun invoke(file: File): String = file.absolutePath
}
