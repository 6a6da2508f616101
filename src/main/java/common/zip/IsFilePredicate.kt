/*
 * Tests whether a file is a regular file, for filtering.
 */
package common.zip

import java.io.File

object IsFilePredicate : (File) -> Boolean {
  override fun invoke(file: File): Boolean = file.isFile
}
