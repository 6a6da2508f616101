/*
 * Builds the chat-ready command packet from the client's last connect time, last message id, chat
 * and notification flags and biz ids.
 */
package chat.ready

import com.dalveren.protocol.action.ChatReady
import com.dalveren.protocol.action.Command
import packet.CommandPacket
import request.BaseRequest

class ChatReadyPacket constructor(
  private val lastConnectTime: Int?,
  private val lastMsgId: Long?,
  private val noNeedChat: Boolean,
  private val noNeedNoti: Boolean,
  private val bizIds: List<Int>
) : BaseRequest() {
  /**
   * A null connect time or message id is sent as 0, and the request id comes from
   * session.buildKey().
   */
  override fun buildPacketDeprecated(): CommandPacket =
      CommandPacket(Command.CMD_CHAT_READY.value, ChatReady.Builder()
          .inapp_timestamp(lastConnectTime ?: 0)
          .last_msgid(lastMsgId ?: 0)
          .no_need_chat(noNeedChat)
          .no_need_noti(noNeedNoti)
          .requestid(session.buildKey())
          .biz_ids(bizIds)
          .build().toByteArray())
}
