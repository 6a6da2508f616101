/*
 * Tells the chat API that a session is ending. ChatEndRequest builds both the header map and a
 * fixed JSON body at construction. createCall refreshes the token header and posts those headers
 * with that body. Every request carries the same body: an object whose reason field is "client".
 */
package chat.task;

import android.text.TextUtils;
import android.util.Log;

import api.LiveChatApi;
import request.BaseRequestTask;
import request.TaskCallback;
import retrofit2.Call;
import token.TokenManager;

import com.dalveren.livechat.chatcore.entity.NullEntity;
import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostChatEndTask extends BaseRequestTask<PostChatEndTask.ChatEndRequest, NullEntity> {
    public final LiveChatApi api;

    public PostChatEndTask(LiveChatApi api) {
        this.api = api;
    }

    @Override
    public Call<NetworkData<NullEntity>> createCall(ChatEndRequest request, TaskCallback<NullEntity> callback) {
        if (null == api) {
            return null;
        }
        // Replaces the constructor's token header only if the token manager now returns a
        // non-empty value.
        request.setAccessToken(TokenManager.INSTANCE.getToken());
        Log.d("[LiveChat]", "PostChatEndTask createCall");
        return api.postChatEnd(request.headers, request.body);
    }

    public static class ChatEndRequest {
        public Map<String, String> headers = new HashMap<>();
        public String sessionKey;
        public RequestBody body;
        public ChatEndRequest(String sessionKey, String tokenSuffix) {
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

            // JSONException is checked and must be caught; if it were raised, json would stay
            // empty and "{}" would be sent.
            JSONObject json = new JSONObject();
            try {
                json.put("reason", "client");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The media type marks the body as UTF-8 JSON. The body is created once, so every call
            // made from this request reuses the same RequestBody instance.
            body = okhttp3.RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        }

        public void setAccessToken(String accessToken) {
            if (!TextUtils.isEmpty(accessToken)) {
                this.headers.put("chat-access-token", accessToken);
            }
        }
    }
}
