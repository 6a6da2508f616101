/*
 * Builds the get-chat-message command. The key from the session's buildKey (as request id), the
 * business id and the requested message ids are serialized into a CommandPacket under
 * CMD_GET_CHATMSG.
 */
package chat.ready;

import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.GetChatMsg;

import java.util.List;

import packet.CommandPacket;
import request.BaseRequest;

public class GetChatMsgRequest extends BaseRequest {
    public final List<Long> msgIds;
    public final int bizId;

    public GetChatMsgRequest(List<Long> msgIds, int bizId) {
        this.msgIds = msgIds;
        this.bizId = bizId;
    }

    @Override
    public CommandPacket buildPacketDeprecated() {
        GetChatMsg.Builder builder = new GetChatMsg.Builder();
        builder.requestid(getSession().buildKey())
                .biz_id(bizId)
                .msgid(msgIds);

        return new CommandPacket(Command.CMD_GET_CHATMSG.getValue(), builder.build().toByteArray());
    }
}
