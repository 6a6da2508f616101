package clipboard

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import clipboard2.MimeType
import clipboard3.getFirstMimeType

/**
 * The ClipboardProvider the app hands to BaseClipboardPackage: the system clipboard.
 */
class SystemClipboardProvider(context: Context) : ClipboardProvider {
    private val manager = context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun isEnabled(): Boolean = true

    override fun setText(text: String, isSensitive: Boolean): Boolean {
        val clip = ClipData.newPlainText("text", text)
        if (isSensitive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clip.description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            }
        }
        manager.setPrimaryClip(clip)
        return true
    }

    override fun getReporter(): MimeType.TextContent {
        val clip = manager.primaryClip ?: return MimeType.TextContent.plainText
        if (clip.itemCount < 1) return MimeType.TextContent.plainText
        val text = clip.getItemAt(0).text?.toString() ?: return MimeType.TextContent.plainText
        return MimeType.TextContent(clip.description.getFirstMimeType() ?: "text/plain", text)
    }

    override fun isCopyAllowed(): Boolean = manager.hasPrimaryClip()
}
