/*
 * Receives a MediaBrowserResponse once the media browser reports back.
 */
package app.media5

interface MediaBrowserCallback {
    fun onResponse(response: MediaBrowserResponse)
}
