package app.file.opener

import android.content.Context
import app.download.DownloadCallback

/** Opens a file by its url (a preview of it); [callback] may be told of its download. */
interface FileOpener {
    fun open(url: String, fileName: String?, callback: DownloadCallback?)

    /** Makes the app's file opener for a context. */
    interface PreviewProviderFactory {
        fun init(context: Context): FileOpener
    }
}
