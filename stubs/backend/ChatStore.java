package backend;

import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.GetChatMsg;
import com.dalveren.protocol.action.ResponseChatMsg;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat side of the core-server stand-in (CoreServerTcp.chat): keeps every chat message sent
 * to it (CMD_CHAT_MSG, by message id) and answers CMD_GET_CHATMSG with the stored messages of the
 * ids asked for. Other commands are not its own: {@link #answer} returns null for them.
 */
public final class ChatStore {

    public final Map<Long, ChatMsg> messages = new ConcurrentHashMap<>();

    /** The reply body for a chat command, or null when the generic ResponseCommon answers it. */
    byte[] answer(Wire wire, int cmd, byte[] body) throws IOException {
        if (cmd == Command.CMD_CHAT_MSG.getValue()) {
            ChatMsg msg = wire.parseFrom(body, ChatMsg.class);
            if (msg.msgid != null) messages.put(msg.msgid, msg);
            return null;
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
}
