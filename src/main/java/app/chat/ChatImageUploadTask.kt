/*
 * Runs persisted chat-send tasks for the condition task runner. Each task carries a request id,
 * and executeTask loads the matching message from the repository. Image messages are routed by
 * imageState to conversion, upload or sending, and other messages are sent directly. Conversion
 * and upload replace the message's content bytes and save it. A concurrent queue holds requests
 * from submit until the runner reports that their task was created, retried or finished, and
 * isAccepted checks it.
 */
package app.chat

import action2.AppRuntime
import app.chat.bridge.ChatManager
import app.chat.order.ChatRepository
import app.chat2.ChatMessageEntity
import app.chat2.isImangeMessage
import app.chat4.ChatMessageRouter
import app.common.LazyFactory
import app.imagecache.ChatImageHelper
import app.imagecache.ChatLogger
import app.imagecache.ImageCache
import app.model.config.DetectorConfig
import biz.rallazo.registry.BizAdapter
import chat.ready.SendChatMsgRequest
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.protocol.shop.ChatImageInfo
import conditiontask.ConditionTasks
import conditiontask.runner.TaskRuntimeException
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay

class ChatImageUploadTask : BizAdapter<IMServiceSendChatReq, ResponseCommon> {

    companion object {

    }

    private val pendingRequests = ConcurrentLinkedQueue<IMServiceSendChatReq>()

    /**
     * The router is taken from ChatManager.chatController only on first use of sendService, not
     * when the task object is built.
     */
    private val sendServiceLazy =
            LazyFactory.create<ChatMessageRouter> { ChatManager.chatController }

    private val sendService by sendServiceLazy

    override val bizId: String
        get() = "IMRequest"

    override suspend fun executeTask(taskInfo: TaskInfo): ResponseCommon {
        // Retries back off linearly by retryCount × 2000 ms, so retry count 3 waits 6000 ms before
        // the message is read.
        if (taskInfo.taskRetryCount > 0) {
            delay(taskInfo.taskRetryCount * 2000L)
        }
        val dbMessage =
                ChatRepository.instance.getMessageByRequestId(taskInfo.queryID)
        if (dbMessage == null) {
            // A missing message fails the task with TaskRuntimeException, and the runner's
            // handling applies.
            throw TaskRuntimeException("Request id:" + taskInfo.queryID + " can not be found in db")
        }
        if(dbMessage.isImangeMessage()){
            // States 0 and any unlisted value send the message, 1 converts and stores the image,
            // and 2 uploads it. The convert and upload branches return a response built here, not
            // a server reply.
            when(dbMessage.imageState){
                0 -> return sendMessage(dbMessage)
                2 -> {
                    uploadImageMessage(dbMessage)
                    ChatLogger.instance.log("IM condition-service, pic upload success.", dbMessage.requestId)
                    return ResponseCommon.Builder().requestid(dbMessage.requestId).errcode(
                        0
                    ).msg_opt(4).build()
                }
                1 -> {
                    convertAndStoreImage(dbMessage)
                    ChatLogger.instance.log("IM condition-service, pic convert success.", dbMessage.requestId)
                    return ResponseCommon.Builder().requestid(dbMessage.requestId).errcode(
                        0
                    ).msg_opt(4).build()
                }
                else -> return sendMessage(dbMessage)
            }
        }
        return sendMessage(dbMessage)
    }

    /**
     * Logs and throws NullPointerException for null input, and returns normally otherwise.
     */
    fun checkInputNotNull(input: Any?) {
        if (input == null) {
            ChatLogger.instance.error("Input can not be null")
            throw NullPointerException()
        }
    }

    private suspend fun uploadImageMessage(dbChatMessage: ChatMessageEntity) {
        // Upload raw picture and thumbnail picture.
        val imgContent = parseChatImageInfo(dbChatMessage.content)

        // The raw picture must upload first because its returned file id is passed into the
        // thumbnail upload.
        val rawPictureFileID = uploadRawPicture(imgContent.imageUrl)

        val thumbnailFileID = uploadThumbnail(imgContent.thumbUrl, rawPictureFileID)

        // Construct upload result.
        val uploadResult =
            ChatImageInfo.Builder().imageUrl(rawPictureFileID).thumbUrl(thumbnailFileID).thumbHeight(
                imgContent.thumbHeight
            ).thumbWidth(imgContent.thumbWidth).build()


        // Local files are deleted only after both uploads succeed. A failed upload throws before
        // this point, so the files remain for the next attempt.
        ImageCache.deleteFile(imgContent.imageUrl)
        ImageCache.deleteFile(imgContent.thumbUrl)

        ChatLogger.instance.log("Pic upload result: $uploadResult", dbChatMessage.requestId)
        // Update image link content.
        dbChatMessage.content = uploadResult.toByteArray()
        ChatRepository.instance.saveMessage(dbChatMessage)
    }

    /**
     * A failed Result is logged with the path and rethrown, which fails the task. On success,
     * getOrThrow returns the uploaded file id.
     */
    private suspend fun uploadRawPicture(path: String): String {
        val result = ChatManager.chatImageService.uploadFile(path)
        val e = result.exceptionOrNull()
        if (e != null) {
            ChatLogger.instance
                .error("Upload raw picture failed! path: $path, error: ${e.message}")
            throw e
        }
        return result.getOrThrow()
    }

    /**
     * Works like uploadRawPicture, but the thumbnail upload is tied to the raw picture's file id.
     */
    private suspend fun uploadThumbnail(path: String, rawPictureUploadedFileID: String): String {
        val result = ChatManager.chatImageService.uploadThumbnail(path, rawPictureUploadedFileID)
        val e = result.exceptionOrNull()
        if (e != null) {
            ChatLogger.instance
                .error("Upload thumbnail picture failed! path: $path, error: ${e.message}")
            throw e
        }
        return result.getOrThrow()
    }

    override fun parseRequest(taskInfo: TaskInfo): IMServiceSendChatReq {
        // Only the request id is rebuilt. Because equality depends on requestID alone, this fresh
        // object matches the one queued by onSubmit.
        return IMServiceSendChatReq(taskInfo.queryID)
    }

    override fun toTaskInfo(rawRequest: IMServiceSendChatReq): TaskInfo {
        return TaskInfo(
                null,
                ConditionTasks.userId,
                null,
                0,
                3,
                rawRequest.requestID,
                null,
                null,
                null,
                TaskType.PERSIST,
                Condition.NETWORK,
                "IMRequest",
                null,
                300
        )
    }

    override fun serialize(req: IMServiceSendChatReq): String {
        return req.requestID
    }

    /**
     * True only while the request sits in the queue, which is between onSubmit and the first of
     * the created, retry or finished callbacks.
     */
    override fun isAccepted(req: IMServiceSendChatReq) = pendingRequests.contains(req)

    override fun onSubmit(req: IMServiceSendChatReq) {
        pendingRequests.add(req)
    }

    override suspend fun onTaskCreated(taskInfo: TaskInfo) {
        // Removal succeeds with a newly parsed request because it equals the queued one by id.
        pendingRequests.remove(parseRequest(taskInfo))
    }

    override suspend fun onTaskRetry(taskInfo: TaskInfo) {
        pendingRequests.remove(parseRequest(taskInfo))
    }

    override suspend fun onTaskFinished(taskInfo: TaskInfo) {
        pendingRequests.remove(parseRequest(taskInfo))
    }

    private suspend fun sendMessage(dbMsg: ChatMessageEntity): ResponseCommon {
        // Status 0 fails the task with IllegalStateException and skips the service call.
        if (dbMsg.status == 0) {
            // Previous request send successfully.
            throw IllegalStateException("Msg has already been sent successfully. id: " + dbMsg.messageId)
        }
        val req = SendChatMsgRequest(dbMsg)
        // A reply of another type fails the cast with ClassCastException.
        val common = sendService.request(req) as ResponseCommon
        ChatLogger.instance.log("IM condition-service, msg send success.", dbMsg.requestId)
        return common
    }
    private fun parseChatImageInfo(content: ByteArray?): ChatImageInfo {
        // Null content is logged and throws NullPointerException. Otherwise the bytes are decoded
        // as ChatImageInfo with the runtime's Wire instance.
        if (content == null) {
            ChatLogger.instance.error("Input can not be null")
            throw NullPointerException()
        }

        return AppRuntime.getWire()
            .parseFrom(content, 0, content.size, ChatImageInfo::class.java)
    }

    private suspend fun convertAndStoreImage(dbChatMessage: ChatMessageEntity) {
        val info = parseChatImageInfo(dbChatMessage.content)

        val imageUrl = info.imageUrl
        // The image info is built from the stored imageUrl with the chat image config. A null
        // result throws in checkInputNotNull, and otherwise it replaces the content and is saved.
        val imageInfo = ChatImageHelper.buildImageInfo(DetectorConfig.chatImageConfig, imageUrl)
        checkInputNotNull(imageInfo)

        if (imageInfo == null) {
            return
        }
        dbChatMessage.content = imageInfo.toByteArray()
        ChatRepository.instance.saveMessage(dbChatMessage)
    }
}
