/*
 * Serves media requests by mapping each one onto CalreTia.Api, the MediaSqlHelper database or a
 * registered MediaSelectorApi, then answering through the given MediaResponder. Handlers that do
 * the work themselves reply with a MediaResponse built here. The selector calls and a started
 * upload pass the responder on instead. The database is reached through
 * MediaSqlHelper.peekInstance with the stored appContext. The selector is looked up from
 * ServiceRegistry on every call rather than held.
 */
package mirelio

import android.app.Activity
import android.content.Context
import android.util.Log
import app.bridge3.BridgeListener
import app.media.api.MediaSelectorApi
import app.media.api.MediaService
import app.media.db.MediaSqlHelper
import app.calretia.CalreTia
import app.servicerouter.ServiceRegistry
import com.google.gson.JsonObject
import image.encode.ImageEncoder
import com.dalveren.livechat.addon.media.entity.MediaResponse
import com.dalveren.livechat.addon.media.proto.MediaCleanWithTimeRequest
import com.dalveren.livechat.addon.media.proto.MediaGetStatusRequest
import com.dalveren.livechat.addon.media.proto.MediaOnlyIdsRequest
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest
import com.dalveren.livechat.addon.media.proto.MediaStartUploadRequest
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo
import jsonutil.JsonUtil
import signature.SignatureUtil
import responder.MediaResponder
import medialistener.MediaListener
import json.putInt
import json.putString

class CalreTiaHandler(
        val appContext: Context
) : MediaService {

    /**
     * Installs the listener on CalreTia.Api and replies with status 0 at once; queryAll is the
     * handler here that clears it.
     */
    override fun addTaskListener(listener: BridgeListener, responser: MediaResponder) {
        CalreTia.Api.setListener(listener)
        responser.respond(MediaResponse(0, ""))
    }

    override fun cleanWithTime(request: MediaCleanWithTimeRequest, responser: MediaResponder) {
        // The cutoff is passed to deleteExpiredData as its decimal string, so a timestamp of
        // 1234567 becomes "1234567".
        MediaSqlHelper.peekInstance(appContext).deleteExpiredData(request.timestamp.toString())
        responser.respond(MediaResponse(0, ""))
    }

    override fun queryAll(responser: MediaResponder) {
        // Despite the name, this only clears the CalreTia.Api listener and replies with status 0.
        CalreTia.Api.clearListener()
        responser.respond(MediaResponse(0, ""))
    }

    override fun queryIds(request: MediaOnlyIdsRequest, responser: MediaResponder) {
        // Cancels the upload for each id in turn; an empty id list cancels nothing but still gets
        // the status 0 reply.
        request.ids.forEach {
            CalreTia.Api.cancelUpload(appContext, it)
        }
        responser.respond(MediaResponse(0, ""))
    }

    override fun startUpload(activity: Activity, request: MediaStartUploadRequest, responser: MediaResponder) {
        try {
            // A null parse trips !! and an empty services list makes services[0] throw; both land
            // in the catch below as status 1 with actionResult 2.
            val uploadSignature = JsonUtil.fromJson(request.tokenForUpload, UploadSignatureInfo::class.java)!!
            val bizId = SignatureUtil.encodeBizId(request.bizIdForUpload)
            // The first service token is re-signed with the encoded biz id before branching, so
            // both the pre-upload and the upload path get the signed signature.
            uploadSignature.services[0].token = SignatureUtil.sign(uploadSignature.services[0].token, bizId)

            val mediaSelectorApi = ServiceRegistry.getService(MediaSelectorApi::class.java)
            // Comparing with true covers a missing selector service: a null lookup falls through
            // to the other branches.
            if (mediaSelectorApi?.hasMedia(request.id) == true) {
                // The selector still holds this media: answer now and queue it as a pre-upload
                val result = JsonObject()
                result.putString("id", request.id)
                result.putInt("actionResult", 1)
                responser.respond(MediaResponse(0, "", result))
                CalreTia.Api.addPreUpload(request.id, request.bizIdForUpload, uploadSignature)
            } else if (CalreTia.Api.getUploaderMap().containsKey(request.id)) {
                Log.d("CalreTia", "isUploadUploading ${request.id}")
                val result = JsonObject()
                result.putString("id", request.id)
                result.putInt("actionResult", 1)
                responser.respond(MediaResponse(0, "", result))
            } else {
                Log.d("CalreTia", "do upload ${request.id}")
                // Only ids with a stored row can be uploaded; a missing row gives status 1, "can't
                // find id" and actionResult 2.
                val mediaInfo = MediaSqlHelper.peekInstance(appContext).queryStatusById(request.id)
                if (mediaInfo == null) {
                    val result = JsonObject()
                    result.putString("id", request.id)
                    result.putInt("actionResult", 2)
                    responser.respond(MediaResponse(1, "can't find id", result))
                } else {
                    // No reply is sent here: the responder goes to CalreTia.Api.startUpload, and
                    // null file paths are passed as empty strings.
                    CalreTia.Api.startUpload(activity, request.bizIdForUpload, mediaInfo.videoFilePath.orEmpty(), mediaInfo.videoCoverFilePath.orEmpty(), mediaInfo.id, uploadSignature, mediaInfo.width, mediaInfo.height, mediaInfo.videoDuration, responser)
                }
            }
        } catch (e: Throwable) {
            // Any throwable from parsing, signing or the branches above is reported with its
            // message, or with an empty one when the message is null.
            e.printStackTrace()
            val result = JsonObject()
            result.putString("id", request.id)
            result.putInt("actionResult", 2)
            responser.respond(MediaResponse(1, e.message ?: "", result))
        }
    }

    override fun getUploadStatus(request: MediaGetStatusRequest, responser: MediaResponder) {
        val mediaInfo = MediaSqlHelper.peekInstance(appContext)
                .queryStatusById(request.id)
        // Unlike the upload path, a missing row is answered with a null payload, with no id or
        // actionResult.
        if (mediaInfo == null) {
            responser.respond(MediaResponse(1, "can't find id", null))
        } else {
            val result = JsonObject()
            result.putString("id", mediaInfo.id)
            result.putInt("type", mediaInfo.type)
            result.putInt("status", mediaInfo.status)
            result.putInt("width", mediaInfo.width)
            result.putInt("height", mediaInfo.height)
            result.putString("imageFilePath", mediaInfo.imageFilePath)
            result.putString("imageUrl", mediaInfo.imageUrl)
            // videoCover holds the cover path run through ImageEncoder.toDataUri, with null turned
            // into an empty string first, while videoCoverFilePath keeps the raw path.
            result.putString("videoCover", ImageEncoder.toDataUri(mediaInfo.videoCoverFilePath.orEmpty()))
            result.putString("videoCoverFilePath", mediaInfo.videoCoverFilePath)
            result.putString("videoCoverUrl", mediaInfo.videoCoverUrl)
            result.putString("videoFilePath", mediaInfo.videoFilePath)
            result.putString("videoUrl", mediaInfo.videoUrl)
            result.putInt("videoDuration", mediaInfo.videoDuration)
            responser.respond(MediaResponse(0, "", result))
        }
    }

    override fun queryOnlyIds(request: MediaOnlyIdsRequest, responser: MediaResponder) {
        // Deletes the rows for all requested ids in one call and replies with status 0, whereas
        // queryIds cancels uploads instead.
        MediaSqlHelper.peekInstance(appContext).deleteById(request.ids.toTypedArray())
        responser.respond(MediaResponse(0, ""))
    }

    override fun selectMedia(activity: Activity, request: MediaSelectRequest, responser: MediaResponder) {
        // These three selector calls forward the responder unchanged; when no MediaSelectorApi is
        // registered, the safe call skips everything and no reply is sent.
        ServiceRegistry.getService(MediaSelectorApi::class.java)?.selectMedia(activity, request, responser)
    }

    override fun cancelSelect(responser: MediaResponder) {
        ServiceRegistry.getService(MediaSelectorApi::class.java)?.cancelSelect(responser)
    }

    override fun addListener(listener: MediaListener, responser: MediaResponder) {
        ServiceRegistry.getService(MediaSelectorApi::class.java)?.addListener(listener, responser)
    }
}
