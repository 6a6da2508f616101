/*
 * Declares the clipboard operations that BaseClipboardPackage passes to RNClipboardModule.
 */
package clipboard

import clipboard2.MimeType

interface ClipboardProvider {
    fun isEnabled(): Boolean
    fun setText(text: String, isSensitive: Boolean): Boolean
    fun getReporter(): MimeType.TextContent
    fun isCopyAllowed(): Boolean
}
