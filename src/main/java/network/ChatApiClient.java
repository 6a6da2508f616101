package network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.livechat.chatcore.entity.ChatCheckEntity;
import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity;
import com.dalveren.livechat.chatcore.entity.NullEntity;
import com.dalveren.livechat.chatcore.entity.ResponseMessage;
import com.dalveren.livechat.chatcore.entity.SessionInfoEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.livechat2.ChatBotManager;
import app.livechat3.LiveChatUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import token.TokenManager;

/**
 * The live chat's polling client: the session calls the floating chat bubble makes against the
 * live chat's domain. Every call carries the session key, the chat access token and the token
 * suffix as headers; a reply is {"code": 0, "msg": "...", "data": {...}}, code 0 meaning success.
 * Callbacks run on OkHttp's threads.
 */
public class ChatApiClient {

    /** A call's outcome: the reply's data, or the error code (HTTP or the reply's) and message. */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailed(int errorCode, String errorMessage);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final String domain;
    private final Gson gson = new Gson();
    private final List<Call> calls = new ArrayList<>();

    private ChatApiClient(Builder builder) {
        this.client = builder.client != null ? builder.client : new OkHttpClient();
        this.domain = builder.domain == null ? "" : builder.domain;
    }

    public void getChatMessage(String sessionKey, String tokenSuffix, ResultCallback<ResponseMessage> callback) {
        ChatLocalCacheEntity cached = ChatBotManager.getInstance().getChatStore()
                .getEntity(LiveChatUtils.getUserIdAsLong());
        String seqId = cached == null ? null : cached.getSeqId();
        HttpUrl.Builder url = url("api/v1/chat/messages");
        if (url == null) {
            callback.onFailed(-1, "invalid domain");
            return;
        }
        if (!TextUtils.isEmpty(seqId)) {
            url.addQueryParameter("seq_id", seqId);
        }
        enqueue(request(url.build(), sessionKey, tokenSuffix).get().build(), ResponseMessage.class, callback);
    }

    public void getSessionInfo(String sessionId, String tokenSuffix, ResultCallback<SessionInfoEntity> callback) {
        HttpUrl.Builder url = url("api/v1/chat/session_info");
        if (url == null) {
            callback.onFailed(-1, "invalid domain");
            return;
        }
        url.addQueryParameter("session_id", sessionId == null ? "" : sessionId);
        enqueue(request(url.build(), null, tokenSuffix).get().build(), SessionInfoEntity.class, callback);
    }

    public void checkSessionStatus(String sessionKey, String tokenSuffix, ResultCallback<ChatCheckEntity> callback) {
        HttpUrl.Builder url = url("api/v1/chat/session_status");
        if (url == null) {
            callback.onFailed(-1, "invalid domain");
            return;
        }
        enqueue(request(url.build(), sessionKey, tokenSuffix).get().build(), ChatCheckEntity.class, callback);
    }

    public void endChat(String sessionKey, String tokenSuffix, ResultCallback<NullEntity> callback) {
        HttpUrl.Builder url = url("api/v1/chat/end");
        if (url == null) {
            callback.onFailed(-1, "invalid domain");
            return;
        }
        RequestBody body = RequestBody.create("{}", JSON);
        enqueue(request(url.build(), sessionKey, tokenSuffix).post(body).build(), NullEntity.class, callback);
    }

    /** Sends one log line of the session; the reply is not looked at. */
    public void sendLog(String sessionId, String level, String message, boolean isError) {
        HttpUrl.Builder url = url("api/v1/chat/log");
        if (url == null) {
            return;
        }
        JsonObject log = new JsonObject();
        log.addProperty("session_id", sessionId);
        log.addProperty("level", level);
        log.addProperty("message", message);
        log.addProperty("is_error", isError);
        RequestBody body = RequestBody.create(log.toString(), JSON);
        enqueue(request(url.build(), null, null).post(body).build(), NullEntity.class, null);
    }

    /** Cancels the calls still running; their callbacks are not called. */
    public void cancelRequests() {
        List<Call> running;
        synchronized (calls) {
            running = new ArrayList<>(calls);
            calls.clear();
        }
        for (Call call : running) {
            call.cancel();
        }
    }

    private HttpUrl.Builder url(String path) {
        String base = domain.startsWith("http") ? domain : "https://" + domain;
        HttpUrl url = HttpUrl.parse(base.endsWith("/") ? base + path : base + "/" + path);
        return url == null ? null : url.newBuilder();
    }

    private Request.Builder request(HttpUrl url, String sessionKey, String tokenSuffix) {
        Request.Builder builder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(sessionKey)) {
            builder.header("Session-Key", sessionKey);
        }
        String token = TokenManager.INSTANCE.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("chat-access-token", token);
        }
        if (!TextUtils.isEmpty(tokenSuffix)) {
            builder.header("token-suffix", tokenSuffix);
        }
        return builder;
    }

    private <T> void enqueue(Request request, Class<T> type, ResultCallback<T> callback) {
        Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                forget(c);
                if (callback != null && !c.isCanceled()) {
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                forget(c);
                if (callback == null || c.isCanceled()) {
                    response.close();
                    return;
                }
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        callback.onFailed(response.code(), text);
                        return;
                    }
                    JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                    int code = reply.has("code") ? reply.get("code").getAsInt() : 0;
                    if (code != 0) {
                        callback.onFailed(code, reply.has("msg") ? reply.get("msg").getAsString() : "");
                        return;
                    }
                    JsonElement data = reply.get("data");
                    callback.onSuccess(data == null || data.isJsonNull() ? null : gson.fromJson(data, type));
                } catch (Exception e) {
                    callback.onFailed(-1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void forget(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    public static class Builder {
        private OkHttpClient client;
        private String domain;

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public ChatApiClient build() {
            return new ChatApiClient(this);
        }
    }
}
