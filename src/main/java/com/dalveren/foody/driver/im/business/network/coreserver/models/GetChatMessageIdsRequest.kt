package com.dalveren.foody.driver.im.business.network.coreserver.models

import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.GetChatMsgid
import packet.CommandPacket
import request.BaseRequest

/**
 * Asks the core link for a page of one conversation's message ids (answered by a
 * ResponseChatMsgid): at most targetLimit ids older than startCursor (0: from the newest).
 * requestId carries the conversation's biz id.
 */
class GetChatMessageIdsRequest(
    val convoId: Long,
    val startCursor: Long,
    val targetLimit: Int,
    val useCache: Boolean,
    val requestId: Int,
) : BaseRequest() {

    /** The id this request is sent and answered under. */
    val id: String get() = session.buildKey()

    override fun buildPacketDeprecated(): CommandPacket =
        CommandPacket(
            Command.CMD_GET_CHATMSGID.value, GetChatMsgid.Builder()
                .requestid(id)
                .conversation_id(convoId)
                .cursor(startCursor)
                .limit(targetLimit)
                .biz_id(requestId)
                .use_cache(useCache)
                .build().toByteArray()
        )
}
