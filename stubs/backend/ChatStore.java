package backend;

import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.GetChatMsg;
import com.dalveren.protocol.action.GetChatMsgid;
import com.dalveren.protocol.action.ResponseChatMsg;
import com.dalveren.protocol.action.ResponseChatMsgid;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat side of the core-server stand-in (CoreServerTcp.chat): keeps every chat message sent
 * to it (CMD_CHAT_MSG, by message id), answers CMD_GET_CHATMSGID with a conversation's message ids,
 * newest first, before the cursor asked for (0: from the newest) and CMD_GET_CHATMSG with the stored
 * messages of the ids asked for. Other commands are not its own: {@link #answer} returns null for
 * them. The chat server's conversations ({@link #conversations}, {@link #readMarks}) answer the
 * driver server's api/v4/chat/get_conversation_list_by_ids ({@link #conversationList}).
 */
public final class ChatStore {

    public final Map<Long, ChatMsg> messages = new ConcurrentHashMap<>();
    /** Conversation id -> its conv_info (biz_id, create_time, biz_conv_info_content), as the chat server keeps it. */
    public final Map<Long, JsonObject> conversations = new ConcurrentHashMap<>();
    /** Conversation id -> the last of the driver's messages that the other side has read. */
    public final Map<Long, Long> readMarks = new ConcurrentHashMap<>();

    /** The reply body for a chat command, or null when the generic ResponseCommon answers it. */
    byte[] answer(Wire wire, int cmd, byte[] body) throws IOException {
        if (cmd == Command.CMD_CHAT_MSG.getValue()) {
            ChatMsg msg = wire.parseFrom(body, ChatMsg.class);
            if (msg.msgid != null) messages.put(msg.msgid, msg);
            return null;
        }
        if (cmd == Command.CMD_GET_CHATMSGID.getValue()) {
            GetChatMsgid get = wire.parseFrom(body, GetChatMsgid.class);
            long cursor = get.cursor == null ? 0 : get.cursor;
            List<Long> ids = new ArrayList<>();
            for (ChatMsg msg : messages.values()) {
                if (msg.conversation_id != null && msg.conversation_id.equals(get.conversation_id)
                        && (cursor == 0 || msg.msgid < cursor)) ids.add(msg.msgid);
            }
            ids.sort(Comparator.reverseOrder());
            int limit = get.limit == null ? ids.size() : Math.min(get.limit, ids.size());
            return new ResponseChatMsgid.Builder()
                    .requestid(get.requestid)
                    .errcode(Errcode.OK.getValue())
                    .msgid(ids.subList(0, limit))
                    .build()
                    .toByteArray();
        }
        if (cmd == Command.CMD_GET_CHATMSG.getValue()) {
            GetChatMsg get = wire.parseFrom(body, GetChatMsg.class);
            List<ChatMsg> found = new ArrayList<>();
            for (Long id : get.msgid) {
                ChatMsg msg = messages.get(id);
                if (msg != null) found.add(msg);
            }
            return new ResponseChatMsg.Builder()
                    .requestid(get.requestid)
                    .errcode(Errcode.OK.getValue())
                    .msg(found)
                    .build()
                    .toByteArray();
        }
        return null;
    }

    /**
     * The chat server's answer to get_conversation_list_by_ids ({"error_code":0,"data":{"conversations":[...]}}):
     * each asked-for conversation that it keeps, with its conv_info and the other side's read mark;
     * none is read-only or cleared.
     */
    public JsonObject conversationList(JsonObject request) {
        JsonArray found = new JsonArray();
        for (JsonElement group : request.getAsJsonArray("conversations")) {
            int bizId = group.getAsJsonObject().get("biz_id").getAsInt();
            for (JsonElement id : group.getAsJsonObject().getAsJsonArray("conversation_ids")) {
                long conversationId = id.getAsLong();
                if (!conversations.containsKey(conversationId)) continue;
                JsonObject conversation = new JsonObject();
                conversation.addProperty("biz_id", bizId);
                conversation.addProperty("conversation_id", String.valueOf(conversationId));
                conversation.addProperty("read_only", false);
                conversation.add("conv_info", conversations.get(conversationId));
                conversation.addProperty("opposite_last_read_msg_id", readMarks.getOrDefault(conversationId, 0L));
                found.add(conversation);
            }
        }
        JsonObject data = new JsonObject();
        data.add("conversations", found);
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("data", data);
        return answer;
    }
}
