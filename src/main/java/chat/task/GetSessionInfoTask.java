/*
 * Requests the information for one session. SessionInfoRequest holds the session key and a header
 * map filled at construction. createCall refreshes the access-token header and passes the key as
 * its own argument next to the headers. The key therefore reaches the API twice: once directly,
 * and once as the Session-Key header when it is non-empty.
 */
package chat.task;

import android.text.TextUtils;
import android.util.Log;

import api.LiveChatApi;
import request.BaseRequestTask;
import request.TaskCallback;
import retrofit2.Call;
import token.TokenManager;

import com.dalveren.livechat.chatcore.entity.SessionInfoEntity;
import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import java.util.HashMap;
import java.util.Map;

public class GetSessionInfoTask extends BaseRequestTask<GetSessionInfoTask.SessionInfoRequest, SessionInfoEntity> {
    public final LiveChatApi api;

    public GetSessionInfoTask(LiveChatApi api) {
        this.api = api;
    }

    @Override
    public Call<NetworkData<SessionInfoEntity>> createCall(SessionInfoRequest request, TaskCallback<SessionInfoEntity> callback) {
        if (null == api) {
            return null;
        }
        // Runs before the call is built, so the latest non-empty token wins over the one captured
        // at construction.
        request.setAccessToken(TokenManager.INSTANCE.getToken());
        Log.d("[LiveChat]", "GetSessionInfoTask createCall");
        // sessionKey is passed even when null or empty, unlike the header, which is set only for
        // non-empty keys.
        return api.getSessionInfo(request.sessionKey, request.headers);
    }
    public static class SessionInfoRequest {
        public Map<String, String> headers = new HashMap<>();
        public String sessionKey;
        public SessionInfoRequest(String sessionKey, String tokenSuffix) {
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
