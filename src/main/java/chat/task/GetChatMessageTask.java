/*
 * Fetches chat messages for the current user. ChatMessageRequest fills its header map when it is
 * constructed, and createCall first refreshes the access-token header. It then reads the user's
 * cached sequence id from the chat store and sends the headers together with that id. Which
 * messages are requested depends on the stored sequence id, not on the request object; sessionKey
 * travels only as a header.
 */
package chat.task;

import android.text.TextUtils;
import android.util.Log;

import api.LiveChatApi;
import app.livechat2.ChatBotManager;
import app.livechat3.LiveChatUtils;
import request.BaseRequestTask;
import request.TaskCallback;
import retrofit2.Call;
import token.TokenManager;

import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity;
import com.dalveren.livechat.chatcore.entity.ResponseMessage;
import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import java.util.HashMap;
import java.util.Map;

public class GetChatMessageTask extends BaseRequestTask<GetChatMessageTask.ChatMessageRequest, ResponseMessage> {
    public final LiveChatApi api;

    public GetChatMessageTask(LiveChatApi api) {
        this.api = api;
    }


    @Override
    public Call<NetworkData<ResponseMessage>> createCall(ChatMessageRequest request, TaskCallback<ResponseMessage> callback) {
        // With no API instance there is nothing to call, so null is returned instead of a Call.
        if (null == api) {
            return null;
        }
        // The token is read again at call time, so a token obtained after construction replaces
        // the one captured then; an empty token leaves the earlier header unchanged.
        request.setAccessToken(TokenManager.INSTANCE.getToken());
        ChatLocalCacheEntity entity = ChatBotManager.getInstance().getChatStore().getEntity(LiveChatUtils.getUserIdAsLong());
        Log.d("[LiveChat]seq", "getmSeqId requestChatMessage: " + entity.getSeqId());
        return api.getChatMessages(request.headers, entity.getSeqId());
    }
    public static class ChatMessageRequest {
        public Map<String, String> headers = new HashMap<>();
        public String sessionKey;
        /**
         * Each header is added only when its value is non-empty, so a null or empty argument just
         * leaves that header out.
         */
        public ChatMessageRequest(String sessionKey, String tokenSuffix) {
            this.sessionKey = sessionKey;
            if (!TextUtils.isEmpty(sessionKey)) {
                headers.put("Session-Key", sessionKey);
            }
            String token = TokenManager.INSTANCE.getToken();
            if (!TextUtils.isEmpty(token)) {
                headers.put("chat-access-token", token);
            }
            if (!TextUtils.isEmpty(tokenSuffix)) {
                headers.put("token-suffix", tokenSuffix);
            }
        }

        public void setAccessToken(String accessToken) {
            if (!TextUtils.isEmpty(accessToken)) {
                this.headers.put("chat-access-token", accessToken);
            }
        }
    }
}
