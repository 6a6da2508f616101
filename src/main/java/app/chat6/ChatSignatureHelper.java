/*
 * Builds a JSON object from four identifying fields of a chat message builder and stores the
 * string made from it as that builder's signature. signMessage reads the fields when it is called,
 * so they must be set on the builder before it runs.
 */
package app.chat6;

import androidx.annotation.NonNull;

import com.dalveren.protocol.action.ChatMsg;

import com.google.gson.JsonObject;

public class ChatSignatureHelper {

    @NonNull
    public static void signMessage(ChatMsg.Builder msgBuilder) {
        JsonObject object = new JsonObject();
        object.addProperty("biz_id", msgBuilder.biz_id);
        object.addProperty("from_user_id", msgBuilder.from_userid);
        object.addProperty("conversation_id", msgBuilder.conversation_id);
        object.addProperty("msg_type", msgBuilder.type);
        msgBuilder.signature(toSignString(object));
    }

    // Always yields an empty signature.
    @NonNull
    public static String toSignString(JsonObject obj) {
        return "";
    }
}
