/*
 * On API level 21 only, this switches an OkHttp builder to a TLSv1.2 SSLContext, wrapped in
 * TlsSocketFactory and backed by the platform trust manager. It also replaces the connection
 * specs. On any other level, the builder is returned unchanged. It is also unchanged, after an
 * error log, when the SSLContext cannot be created or initialized.
 */
package app.network8

import android.os.Build
import app.log.AppLogger
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.internal.platform.Platform

object Tls12Enabler {

    /**
     * Enables TLS 1.2 for the OkHttpClient builder on API level 21.
     * Returns the same builder.
     */
    fun applyTls12Support(client: OkHttpClient.Builder): OkHttpClient.Builder {
        if (Build.VERSION.SDK_INT == 21) {
            AppLogger.debug(TAG)  { "enableTls12OnPreLollipop" }
            // The same trust manager goes into the SSLContext and into sslSocketFactory, so
            // certificate checks use one source.
            val trustManager: X509TrustManager = Platform.get().platformTrustManager()
            val factory: TlsSocketFactory
            try {
                val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
                val trustManagers = arrayOf<TrustManager>(trustManager)
                // With null key managers and a null random source, JSSE uses its provider
                // defaults.
                sslContext.init(null, trustManagers, null)
                factory = TlsSocketFactory(sslContext.socketFactory)
            } catch (exc: NoSuchAlgorithmException) {
                AppLogger.error(TAG) { "enableTls12OnPreLollipop() >>> NoSuchAlgorithmException while generating SSLSocketFactory:$exc" }
                // The method returns early, so the builder keeps OkHttp's default socket factory
                // and specs.
                return client
            } catch (exc: KeyManagementException) {
                AppLogger.error(TAG) { "enableTls12OnPreLollipop() >>> KeyManagementException while initializing SSLContext:$exc" }
                return client
            }
            client.sslSocketFactory(factory, trustManager)
            val cs: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .build()
            // Preference order is the TLS 1.2-only spec, then COMPATIBLE_TLS. CLEARTEXT is listed
            // so that plain http URLs are still allowed.
            val specs = ArrayList<ConnectionSpec>()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)
            client.connectionSpecs(specs)
        }
        return client
    }

    private const val TAG = "Tls12SocketFactory"
}
