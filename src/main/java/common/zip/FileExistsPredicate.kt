/*
 * Tests whether a file exists, for use as a filter predicate.
 */
package common.zip

import java.io.File

object FileExistsPredicate: (File) -> Boolean {
  override fun invoke(file: File): Boolean = file.exists()
}
