/*
 * Handles push messages of type 109 whose body is parsed as NoticeMessage. The base handler passes
 * a PushRecord to handleBody, which drops records whose creation time plus ttlMillis is already
 * past. Any record still in time goes to showNotifyAndEvent, which turns it into a system
 * notification carrying report info. ttlMillis starts at ZeroConstant's value and is not changed
 * in this object, so expiry rests on that value.
 */
package app.driver.push

import app.app2.AppContextHolder
import app.constants.ZeroConstant
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.push.processor.BasePushHandler
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import message.model.NoticeMessage
import notification2.DefaultNotificationHandler

object EventNotifyProcessor : BasePushHandler<NoticeMessage>() {

    /** 消息类型 */
    const val MESSAGE_TYPE = 109

    /** message失效时间 */
    private var ttlMillis: Long = ZeroConstant.instance.zeroValue()

    override val pushType: Int get() = MESSAGE_TYPE

    /**
     * 获取需要解析的Bean
     */
    override val bodyClass: Class<NoticeMessage> get() {
        return NoticeMessage::class.java
    }

    /**
     * 处理message的body部分
     * @param rawBody [JsonObject]
     * @param msg [Message]
     */
    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<NoticeMessage>.PushRecord, ) {
        val message = msg.body
        //时间判断失效
        if (msg.createTime + ttlMillis < System.currentTimeMillis()) {
            return
        }
        showNotifyAndEvent(message,msg)
    }



    /**
     * 显示推送消息
     * @param message 消息体
     */
    private fun showNotifyAndEvent(message: NoticeMessage,msg: BasePushHandler<NoticeMessage>.PushRecord) {
        // A null title falls back to the app string fd_label_notify_and_event, while the msg text
        // is passed through as it is.
        val title = message.title ?: AppContextHolder.getApplication().resources.getString(R.string.fd_label_notify_and_event)
        val body = message.msg
        // Carries the record's seqId and source type code into the notification.
        val reportInfo = NotificationReportInfo(seqId = msg.seqId, sourceType = msg.sourceType.type)
        DefaultNotificationHandler.showNotifyMessage(
            NotificationData<Any>(
                title = title,
                content = body,
                reportInfo = reportInfo
            )
        )
    }

}
