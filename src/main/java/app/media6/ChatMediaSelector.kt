package app.media6

import android.app.Activity
import android.content.Intent
import app.media.api.MediaSelectorApi
import app.media.db.MediaSqlHelper
import app.media.listener.MediaListener
import app.media.responder.MediaResponder
import com.dalveren.livechat.addon.media.entity.MediaResponse
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest
import com.dalveren.livechat.calretia.sql.MediaInfoEntity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The live chat's media selector (MediaSelectorApi, handed to the chat SDK by ChatSdkInitializer.setSysaLiaConfig):
 * picks with [MediaPicker], stores each picked file in the chat's media store (MediaSqlHelper) under a new id, from
 * where mediaStartUploadWithId uploads it, and answers the page with the picked media: data is a list of
 * {id, type (1 picture, 2 video), imageFilePath or videoFilePath}. A cancelled pick answers an empty list.
 */
class ChatMediaSelector : MediaSelectorApi {

    /** The picker of the last selection; its activity saves the picked files. */
    private var picker: MediaPicker? = null

    override fun selectMedia(activity: Activity, req: MediaSelectRequest, resp: MediaResponder) {
        val picker = MediaPicker(activity).also { this.picker = it }
        GlobalScope.launch(Dispatchers.Main) {
            val picked = picker.selectMedia(req).orEmpty()
            val media = withContext(Dispatchers.IO) {
                val store = MediaSqlHelper.getInstance(activity.applicationContext)
                JsonArray().apply {
                    for (item in picked) {
                        val id = UUID.randomUUID().toString()
                        val now = System.currentTimeMillis()
                        store.insert(if (item.isVideo) MediaInfoEntity(id = id, type = 2, videoFilePath = item.path, lastUpdateTime = now)
                            else MediaInfoEntity(id = id, type = 1, imageFilePath = item.path, lastUpdateTime = now))
                        add(JsonObject().apply {
                            addProperty("id", id)
                            addProperty("type", if (item.isVideo) 2 else 1)
                            addProperty(if (item.isVideo) "videoFilePath" else "imageFilePath", item.path)
                        })
                    }
                }
            }
            resp.resolve(MediaResponse(0, "", media))
        }
    }

    /** Picked files are stored as they are (no export runs), so stopping the export progress only acknowledges. */
    override fun cancelSelect(resp: MediaResponder) {
        resp.resolve(MediaResponse(0, ""))
    }

    /** No export runs here, so the listener never hears progress; the listening is acknowledged. */
    override fun addListener(listener: MediaListener, resp: MediaResponder) {
        resp.resolve(MediaResponse(0, ""))
    }

    /** A picked media is in the store before the page learns its id, so the selector never still holds one. */
    override fun hasMedia(mediaId: String): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picker?.handleActivityResult(requestCode, resultCode, data)
    }
}
