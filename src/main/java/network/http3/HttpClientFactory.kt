/*
 * Gives file previews an OkHttp client builder based on the app's default client, created through
 * LazyFactory's delegate and kept in one shared property.
 */
package network.http3

import android.content.Context
import app.file.opener.FileOpener
import app.filepreview.FilePreviewLauncher
import app.common.LazyFactory
import app.network8.OkHttpClientFactory
import network.HttpClients

/**
 * Http client factory for FilePreview implementations
 */
object HttpClientFactory : FileOpener.PreviewProviderFactory {

    private val clientBuilder by LazyFactory.create {
        OkHttpClientFactory.createOkHttpClientBuilder(HttpClients.defaultClient)
    }

    override fun init(context: Context): FileOpener {
        // The client is passed as a lambda, so the builder is only read when the launcher calls
        // it.
        return FilePreviewLauncher(
            context = context,
            okHttpClient = { clientBuilder }
        )
    }
}
