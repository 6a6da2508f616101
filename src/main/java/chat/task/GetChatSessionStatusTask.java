/*
 * Asks the chat API for the status of a session. SessionStatusRequest gathers the Session-Key,
 * chat-access-token and token-suffix headers at construction. createCall overwrites the token
 * header with the current token and sends only the header map, so the session is identified solely
 * by its header.
 */
package chat.task;

import android.text.TextUtils;
import android.util.Log;

import api.LiveChatApi;
import request.BaseRequestTask;
import request.TaskCallback;
import retrofit2.Call;
import token.TokenManager;

import com.dalveren.livechat.chatcore.entity.ChatCheckEntity;
import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import java.util.HashMap;
import java.util.Map;

public class GetChatSessionStatusTask extends BaseRequestTask<GetChatSessionStatusTask.SessionStatusRequest, ChatCheckEntity> {
    public final LiveChatApi api;

    public GetChatSessionStatusTask(LiveChatApi api) {
        this.api = api;
    }

    @Override
    public Call<NetworkData<ChatCheckEntity>> createCall(SessionStatusRequest request, TaskCallback<ChatCheckEntity> callback) {
        // Returns null rather than a Call when no API instance was supplied.
        if (null == api) {
            return null;
        }
        request.setAccessToken(TokenManager.INSTANCE.getToken());
        Log.d("[LiveChat]", "GetChatSessionStatusTask createCall");
        return api.getChatSessionStatus(request.headers);
    }
    public static class SessionStatusRequest {
        public Map<String, String> headers = new HashMap<>();
        public String sessionKey;
        /**
         * Null or empty arguments leave their header out; a token that is empty at construction
         * can still be added later through setAccessToken.
         */
        public SessionStatusRequest(String sessionKey, String tokenSuffix) {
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

        /**
         * Ignores empty values, so a token already in the map is never replaced by an empty one.
         */
        public void setAccessToken(String accessToken) {
            if (!TextUtils.isEmpty(accessToken)) {
                this.headers.put("chat-access-token", accessToken);
            }
        }
    }
}
