package app.chat6;

import androidx.annotation.NonNull;

import com.dalveren.protocol.action.ChatMsg;

import json.JsonPayload;

public class ChatSignatureHelper {

    @NonNull
    public static void signMessage(ChatMsg.Builder msgBuilder) {
        JsonPayload object = new JsonPayload();
        object.put("biz_id", msgBuilder.biz_id);
        object.put("from_user_id", msgBuilder.from_userid);
        object.put("conversation_id", msgBuilder.conversation_id);
        object.put("msg_type", msgBuilder.type);
        msgBuilder.signature(toSignString(object));
    }

    // Always yields an empty signature.
    @NonNull
    public static String toSignString(JsonPayload obj) {
        return "";
    }
}
