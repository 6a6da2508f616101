/*
 * Adds certificate pins from the Monitor2 config to OkHttp clients and does nothing when pinning
 * is disabled. Any failure is logged under the sslpin tag, and the client goes on without pins.
 */
package app.network11

import android.util.Log
import android.util.Pair
import trackersdk.Monitor2
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

internal object SslPinner {
    fun pinCertificates(clientBuilder: OkHttpClient.Builder) {
        try {
            if (!Monitor2.config.pinningEnabled) return
            val builder = CertificatePinner.Builder()
            // A pinner is rebuilt and set after each pin, so the last one holds every pin. A null
            // pins list leaves the builder untouched.
            Monitor2.config.pins?.forEach {
                builder.add(it.first, it.second)
                clientBuilder.certificatePinner(builder.build())
            }
        } catch (e: Throwable) {
            Log.e("sslpin", e.message, e)
        }
    }

    /**
     * Returns a new client with pins when pinning is enabled and nothing throws. Otherwise it
     * returns the input client as is.
     */
    fun applyPinning(okHttpClient: OkHttpClient): OkHttpClient {
        try {
            if (!Monitor2.config.pinningEnabled) return okHttpClient
            val builder = okHttpClient.newBuilder()
            pinCertificates(builder)
            return builder.build()
        } catch (e: Throwable) {
            Log.e("sslpin", e.message, e)
        }
        return okHttpClient
    }

    /**
     * Builds a fresh list of four entries for one host on every read.
     */
    val pins: List<Pair<String, String>>
        get() {
            val pins = mutableListOf<Pair<String, String>>()
            pins += Pair(
                "secure.example",
                "sha256/K7rZOrXHknnsEhUH8nLL4MZkejquUuIvOIr6tCa0rbo="
            )
            pins += Pair(
                "secure.example",
                "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="
            )
            pins += Pair(
                "secure.example",
                "sha256/JdFERRONSeokpPRwHKoZgZPPGO+7YwoMHGHoe1BAq3c="
            )
            pins += Pair(
                "secure.example",
                "sha256/aCdH+LpiG4fN07wpXtXKvOciocDANj0daLOJKNJ4fx4="
            )
            return pins
        }
}
