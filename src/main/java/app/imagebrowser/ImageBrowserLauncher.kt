package app.imagebrowser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.media5.MediaBrowserCallback
import app.media5.MediaBrowserRequest
import app.media5.MediaBrowserResponse
import app.react.mediabrowser.ActivityHandler

/**
 * Opens the requested medium (the one at currentIndex) in the viewer the device offers for it and
 * answers the request; a request without media or with a medium of the wrong kind is answered
 * with the matching error.
 */
class ImageBrowserLauncher : ActivityHandler {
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
        val media = list[index]
        val url = (if (media.isVideo()) media.mediaUrl else media.imageUrl).orEmpty()
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse(url), if (media.isVideo()) "video/*" else "image/*")
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
        listener?.onResponse(MediaBrowserResponse.successResponse(index, media.isVideo(), media.curTime.toInt(), data.isMuted))
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
