/*
 * Turns a ChatMessageEntity into a signed send-chat-message command. The entity's fields are
 * copied onto a ChatMsg builder, ChatSignatureHelper signs the populated builder, and the
 * serialized bytes are wrapped in a CommandPacket under CMD_CHAT_MSG.
 */
package chat.ready;

import com.dalveren.protocol.action.ChatEntryPoint;
import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.ChatMsgSrc;
import com.dalveren.protocol.action.ChatReferer;
import com.dalveren.protocol.action.Command;

import okio.ByteString;

import app.chat2.ChatMessageEntity;
import app.chat2.ChatMessageKt;
import app.chat6.ChatSignatureHelper;
import packet.CommandPacket;
import request.BaseRequest;

public class SendChatMsgRequest extends BaseRequest {
    public ChatMessageEntity chatMessage;

    public SendChatMsgRequest(ChatMessageEntity chatMessage) {
        this.chatMessage = chatMessage;
    }

    @Override
    public CommandPacket buildPacketDeprecated() {
        ChatReferer.Builder refererBuilder = new ChatReferer.Builder();
        // A non-positive entry point is replaced by ENTRY_POINT_NA.
        refererBuilder.entry_point(chatMessage.getEntryPoint() > 0 ? chatMessage.getEntryPoint() : ChatEntryPoint.ENTRY_POINT_NA.getValue());

        ChatMsg.Builder chatBuilder = new ChatMsg.Builder();
        // The timestamp is cut from milliseconds to whole seconds as an int, e.g. 12345678 ms
        // gives 12345, and the message source is always marked Android.
        chatBuilder.requestid(getSession().buildKey())
                .msgid(chatMessage.getMessageId())
                .content(ByteString.of(chatMessage.getContent()))
                .from_userid(chatMessage.getFromUser())
                .timestamp((int) (chatMessage.getTimestamp() / 1000))
                .opt(4)
                .type(chatMessage.getType())
                .support_faq(true)
                .shopid(chatMessage.getShopId())
                .itemid(chatMessage.getItemId())
                .orderid(chatMessage.getOrderId())
                .chatid(chatMessage.getChatId())
                .referer(refererBuilder.build())
                .biz_id(chatMessage.getBizId())
                .conversation_id(chatMessage.getConversationId())
                .send_options(ChatMessageKt.parseChatSendOption(chatMessage))
                .msg_src(ChatMsgSrc.MSG_SRC_ANDROID.getValue());

        // modelid is set only when positive; otherwise it is left out of the message.
        if (chatMessage.getModelid() > 0) {
            chatBuilder.modelid(chatMessage.getModelid());
        }

        // Signing comes after every field is set and before build, so the signer receives the
        // fully populated builder.
        ChatSignatureHelper.signMessage(chatBuilder);

        return new CommandPacket(Command.CMD_CHAT_MSG.getValue(), chatBuilder.build().toByteArray());
    }

}
