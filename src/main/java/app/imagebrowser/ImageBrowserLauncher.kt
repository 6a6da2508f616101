package app.imagebrowser

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import app.media2.MediaItem
import app.media5.MediaBrowserCallback
import app.media5.MediaBrowserRequest
import app.media5.MediaBrowserResponse
import app.react.mediabrowser.ActivityHandler
import com.dalveren.android.fullscreen.ImageBrowserActivity

/**
 * Opens the requested media in the image browser ([ImageBrowserActivity]) at currentIndex and
 * answers the request when the browser closes, with the index, play state and time it stopped at;
 * a request without media or with a medium of the wrong kind is answered at once with the
 * matching error.
 */
class ImageBrowserLauncher : ActivityHandler {
    private var pendingRequest: MediaBrowserRequest? = null
    private var pendingListener: MediaBrowserCallback? = null

    override fun launch(activity: Activity, data: MediaBrowserRequest, listener: MediaBrowserCallback?) {
        val list = data.mediaList
        if (list.isNullOrEmpty()) {
            listener?.onResponse(MediaBrowserResponse.emptyMediaListResponse())
            return
        }
        if (!data.isMediaTypeValid()) {
            listener?.onResponse(MediaBrowserResponse.wrongMediaTypeResponse())
            return
        }
        val index = data.currentIndex.coerceIn(0, list.size - 1)
        val media = ArrayList<Parcelable>(list.mapIndexed { i, it ->
            if (it.isVideo()) MediaItem.createVideo(it.imageUrl, it.mediaUrl, i, 0.0, null) else MediaItem.createImage(it.imageUrl)
        })
        pendingRequest = data
        pendingListener = listener
        activity.startActivityForResult(
            Intent(activity, ImageBrowserActivity::class.java)
                .putParcelableArrayListExtra("media", media)
                .putExtra("curIndex", index),
            REQUEST_CODE
        )
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        val request = pendingRequest
        if (requestCode != REQUEST_CODE || request == null) return
        val listener = pendingListener
        pendingRequest = null
        pendingListener = null
        val index = data?.getIntExtra("curIndex", request.currentIndex) ?: request.currentIndex
        listener?.onResponse(
            MediaBrowserResponse.successResponse(
                index, data?.getBooleanExtra("isPlaying", false) == true, data?.getIntExtra("curTime", 0) ?: 0, request.isMuted
            )
        )
    }

    private companion object {
        const val REQUEST_CODE = 0x1b40
    }
}
