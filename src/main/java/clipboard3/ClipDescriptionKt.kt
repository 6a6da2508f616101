package clipboard3

import android.content.ClipDescription

/**
 * Returns the first MIME type, or null if there is none or it cannot be read.
 */
fun ClipDescription.getFirstMimeType(): String? {
  // Any exception while reading the description becomes null instead of reaching the caller.
  return try {
    if (mimeTypeCount < 1) {
      return null
    }
    getMimeType(0)
  } catch (e: Throwable) {
    null
  }
}
