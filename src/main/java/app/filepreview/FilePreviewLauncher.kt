/*
 * Implements FileOpener by starting FoodyFilePreviewActivity with the URL and optional name as
 * intent extras. At construction it installs the supplied OkHttp builder factory in
 * ServiceFactory, so later client builds start from it.
 */
package app.filepreview

import android.content.Context
import android.content.Intent
import app.download.DownloadCallback
import app.fileopen.FileOpener
import app.network5.ServiceFactory
import com.dalveren.android.filepreview.FoodyFilePreviewActivity
import okhttp3.OkHttpClient
import ui.utils.findFragmentActivity

class FilePreviewLauncher(
    val context: Context,

    val okHttpClient: () -> OkHttpClient.Builder
) : FileOpener {

    init {
        ServiceFactory.setClientBuilderProvider(okHttpClient)

    }

    override fun open(url: String, fileName: String?, callback: DownloadCallback?) {
        val intent = Intent()
        intent.setClass(context, FoodyFilePreviewActivity::class.java)
        intent.putExtra("FILE_URL", url)
        intent.putExtra("FILE_NAME", fileName)
        // If no fragment activity can be found from the context, nothing is started.
        context.findFragmentActivity()?.startActivity(intent)
    }
}
