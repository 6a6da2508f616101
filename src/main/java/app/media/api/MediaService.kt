/*
 * Declares the full media service: selection, listeners, cleanup, queries and uploads. Every call
 * reports back through a MediaResponder instead of returning a value. Only selectMedia and
 * startUpload need an Activity. Requests are passed as protocol message objects.
 */
package app.media.api

import android.app.Activity
import app.bridge3.BridgeListener
import app.media.listener.MediaListener
import app.media.responder.MediaResponder
import com.dalveren.livechat.addon.media.proto.MediaCleanWithTimeRequest
import com.dalveren.livechat.addon.media.proto.MediaGetStatusRequest
import com.dalveren.livechat.addon.media.proto.MediaOnlyIdsRequest
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest
import com.dalveren.livechat.addon.media.proto.MediaStartUploadRequest

interface MediaService {

    fun selectMedia(activity: Activity, req: MediaSelectRequest, resp: MediaResponder)

    fun cancelSelect(resp: MediaResponder)

    fun addListener(listener: MediaListener, resp: MediaResponder)

    /**
     * Registers a listener of the bridge type, unlike addListener, which takes a MediaListener.
     */
    fun addTaskListener(listener: BridgeListener, resp: MediaResponder)

    fun cleanWithTime(req: MediaCleanWithTimeRequest, resp: MediaResponder)

    fun queryAll(resp: MediaResponder)

    fun queryIds(req: MediaOnlyIdsRequest, resp: MediaResponder)

    fun startUpload(activity: Activity, req: MediaStartUploadRequest, resp: MediaResponder)

    fun getUploadStatus(req: MediaGetStatusRequest, resp: MediaResponder)

    /**
     * Takes the same request type as queryIds.
     */
    fun queryOnlyIds(req: MediaOnlyIdsRequest, resp: MediaResponder)
}
